package fr.alvitec.corosol.classfile.attribute.impl;

import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JConstantUtf8;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.classfile.io.impl.JClassFileOutputStream;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * An attribute kept as raw bytes, for every name without an implementation of its own. It is
 * also the base of the others: they override readItem and writeInfo, and writeItem adds the name
 * index and the length in front of what writeInfo writes.
 */
public class DefaultJAttribute implements JAttribute {

   protected JConstantPool constantPool;

   protected int nameIndex;

   private byte[] info;

   public JConstantPool getConstantPool() {
      return constantPool;
   }

   public void setConstantPool(JConstantPool constantPool) {
      this.constantPool = constantPool;
   }

   public void setNameIndex(int nameIndex) {
      this.nameIndex = nameIndex;
   }

   public String getName() {
      // Both the pool and the name index must be set; readItem sets only the pool.
      return ((JConstantUtf8) constantPool.getConstant(nameIndex)).getString();
   }

   public void readItem(JClassFileInput in) throws IOException {
      // Taken from the input, so getName works after reading.
      constantPool = in.getConstantPool();
      info = new byte[in.readInt()];
      in.readFully(info);
   }

   public void writeItem(JClassFileOutput out) throws IOException {
      // The info goes to a buffer first, because its length is written ahead of it.
      ByteArrayOutputStream bytes = new ByteArrayOutputStream();
      JClassFileOutputStream infoOut = new JClassFileOutputStream(bytes);
      writeInfo(infoOut);
      // Flushed so every byte has reached the buffer before its size is taken.
      infoOut.flush();
      out.writeShort(nameIndex);
      out.writeInt(bytes.size());
      out.write(bytes.toByteArray());
   }

   /**
    * Writes what follows the attribute length.
    */
   protected void writeInfo(JClassFileOutput out) throws IOException {
      // The bytes as read; subclasses write their own fields instead.
      out.write(info);
   }

   public String toString() {
      return getName() + " : " + info.length + " bytes";
   }

}
