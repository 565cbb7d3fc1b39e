package fr.alvitec.corosol.classfile.io;

import fr.alvitec.corosol.classfile.JClassFileItem;
import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.member.JClassMember;

import java.io.DataInput;
import java.io.IOException;

/**
 * Reads class-file items. The pool read last is kept, so items read after it resolve their
 * indices through it.
 */
public interface JClassFileInput extends DataInput {

   /**
    * Makes the implementation of the given item type and lets it read itself.
    */
   public JClassFileItem readClassFileItem(Class type) throws IOException;

   /**
    * This replaces the kept pool. It must come before readClassMember or readAttribute, which
    * resolve names through the kept pool.
    */
   public JConstantPool readConstantPool() throws IOException;

   /**
    * The pool read by readConstantPool, or the one being read.
    */
   public JConstantPool getConstantPool();

   public JClassMember readClassMember() throws IOException;

   /**
    * Reads the name index, makes the attribute of that name and lets it read the rest.
    */
   public JAttribute readAttribute() throws IOException;

}
