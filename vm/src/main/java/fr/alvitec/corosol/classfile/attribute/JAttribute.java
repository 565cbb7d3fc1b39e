package fr.alvitec.corosol.classfile.attribute;

import fr.alvitec.corosol.classfile.JClassFileItem;

/**
 * An attribute of a class file, a member or a Code attribute. Its readItem starts after the name
 * index, which the input reads to choose the implementation; its writeItem writes the name index.
 */
public interface JAttribute extends JClassFileItem {

   public String getName();

   /**
    * Index of the Utf8 constant that getName reads.
    */
   public void setNameIndex(int nameIndex);

}
