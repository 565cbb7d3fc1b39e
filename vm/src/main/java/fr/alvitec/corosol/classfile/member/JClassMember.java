package fr.alvitec.corosol.classfile.member;

import fr.alvitec.corosol.classfile.JClassFileItem;
import fr.alvitec.corosol.classfile.attribute.JAttribute;

/**
 * A field or method of a class file: access flags, name and descriptor indices resolved through
 * the pool, and attributes.
 */
public interface JClassMember extends JClassFileItem {

   public int getAccessFlags();

   public void setAccessFlags(int accessFlags);

   public int getNameIndex();

   public void setNameIndex(int nameIndex);

   public int getDescriptorIndex();

   public void setDescriptorIndex(int descriptorIndex);

   /**
    * Resolved through the pool at getNameIndex, so changing the index changes the name returned.
    */
   public String getName();

   public String getDescriptor();

   public JAttribute[] getAttributes();

   /**
    * Replaces the attributes; each one is given this member's pool.
    */
   public void setAttributes(JAttribute[] attributes);

   /**
    * Appends. Two attributes may share a name, and the lookups by name then act on the first one.
    */
   public void addAttribute(JAttribute attribute);

   /**
    * The first attribute of that name, or null.
    */
   public JAttribute getAttribute(String name);

   /**
    * Removes the first attribute of that name.
    */
   public void removeAttribute(String name);

}
