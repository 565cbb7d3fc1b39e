package fr.alvitec.corosol.classfile;

import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * A part of a class file (the file itself, its pool, a constant, a member, an attribute, an
 * exception handler) that reads and writes itself and resolves its indices through a pool.
 */
public interface JClassFileItem {

   public JConstantPool getConstantPool();

   /**
    * The indices an item holds mean something only in this pool; DefaultJAttribute.getName reads
    * through it.
    */
   public void setConstantPool(JConstantPool constantPool);

   public void readItem(JClassFileInput in) throws IOException;

   public void writeItem(JClassFileOutput out) throws IOException;

}
