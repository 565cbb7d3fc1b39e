/*
 * Keeps the checked exceptions a method declares as an array of Class constant indices. Names go
 * in through setExceptionNames, which puts them in the pool, and come out through
 * getExceptionNames, which resolves each index back through the pool; readItem and writeInfo move
 * the indices to and from the file as a count followed by one short each.
 */
package fr.alvitec.corosol.classfile.attribute.impl;

import fr.alvitec.corosol.classfile.attribute.JExceptionsAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * The Exceptions attribute, kept as Class constant indices.
 */
public class DefaultJExceptionsAttribute extends DefaultJAttribute implements JExceptionsAttribute {

   /**
    * Starts empty, so writing before any set writes a count of 0 and nothing more.
    */
   private int[] exceptionIndex = new int[0];

   /**
    * Also puts the attribute name in the pool, where writeItem finds its index.
    */
   public void setConstantPool(JConstantPool constantPool) {
      super.setConstantPool(constantPool);
      // The pool reuses an equal Utf8 entry, so setting the pool twice keeps the same name index.
      nameIndex = constantPool.addConstantUtf8(getName());
   }

   public String getName() {
      return "Exceptions";
   }

   public String[] getExceptionNames() {
      String[] names = new String[exceptionIndex.length];
      for(int i = 0; i < names.length; i++) {
         // Resolved on every call, so the names follow the current pool entries.
         names[i] = ((JConstantClass) constantPool.getConstant(exceptionIndex[i])).getClassName();
      }
      return names;
   }

   public void setExceptionNames(String[] names) {
      exceptionIndex = new int[names.length];
      for(int i = 0; i < names.length; i++) {
         // An equal Class entry is reused, so a name given twice gets the same index twice in the
         // table.
         exceptionIndex[i] = constantPool.addConstantClass(names[i]);
      }
   }

   public void readItem(JClassFileInput in) throws IOException {
      constantPool = in.getConstantPool();
      // The attribute length is skipped; writeItem measures it again.
      in.readInt();
      exceptionIndex = new int[in.readUnsignedShort()];
      for(int i = 0; i < exceptionIndex.length; i++) {
         exceptionIndex[i] = in.readUnsignedShort();
      }
   }

   protected void writeInfo(JClassFileOutput out) throws IOException {
      out.writeShort(exceptionIndex.length);
      for(int i = 0; i < exceptionIndex.length; i++) {
         out.writeShort(exceptionIndex[i]);
      }
   }

   public String toString() {
      StringBuffer buf = new StringBuffer("Exceptions :");
      String[] names = getExceptionNames();
      for(int i = 0; i < names.length; i++) {
         buf.append(' ').append(names[i]);
      }
      return buf.toString();
   }

}
