/*
 * Holds a method's Code attribute: stack and local limits, the bytecode array, the exception table
 * and nested attributes. It is filled either by readItem from a class file or by the add methods,
 * which append one instruction at a time and put class, field and method references into the
 * constant pool as they go. So setConstantPool must be called before any add method that takes a
 * name, and before writeItem, which writes the name index it stores. writeInfo writes the fields
 * in the order readItem reads them, and the base writeItem prefixes the name index and the
 * measured length.
 */
package fr.alvitec.corosol.classfile.attribute.impl;

import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.attribute.JExceptionHandler;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.component.Descriptor;

import java.io.IOException;
import java.util.Iterator;

/**
 * The Code attribute. Built bytecode grows one instruction at a time; operands are written big
 * endian, as the class-file format wants.
 */
public class DefaultJCodeAttribute extends DefaultJAttribute implements JCodeAttribute {

   /**
    * Largest operand stack depth; stored and written as given, not computed from the bytecode
    * here.
    */
   private int maxStack;

   private int maxLocals;

   /**
    * Starts empty so the add methods can append to it from the first instruction.
    */
   private byte[] byteCode = new byte[0];

   /**
    * Empty rather than null, so writeInfo and toString give a count of 0 when nothing was set.
    */
   private JExceptionHandler[] exceptionHandlers = new JExceptionHandler[0];

   private JAttribute[] attributes = new JAttribute[0];

   /**
    * Also puts the attribute name in the pool, where writeItem finds its index.
    */
   public void setConstantPool(JConstantPool constantPool) {
      super.setConstantPool(constantPool);
      // The pool reuses an equal Utf8 entry, so setting the pool again keeps the same name index.
      nameIndex = constantPool.addConstantUtf8(getName());
   }

   public String getName() {
      return "Code";
   }

   public int getMaxStack() {
      return maxStack;
   }

   public void setMaxStack(int maxStack) {
      this.maxStack = maxStack;
   }

   public int getMaxLocals() {
      return maxLocals;
   }

   public void setMaxLocals(int maxLocals) {
      this.maxLocals = maxLocals;
   }

   public byte[] getByteCode() {
      return byteCode;
   }

   public void setByteCode(byte[] byteCode) {
      this.byteCode = byteCode;
   }

   public JExceptionHandler[] getExceptionHandlers() {
      return exceptionHandlers;
   }

   public void setExceptionHandlers(JExceptionHandler[] exceptionHandlers) {
      this.exceptionHandlers = exceptionHandlers;
   }

   public JAttribute[] getAttributes() {
      return attributes;
   }

   /**
    * Appends bytes to the bytecode, each int cut to its low byte.
    */
   private void add(int[] bytes) {
      // Each call allocates a new array and copies the old code, so an array got earlier from
      // getByteCode does not see the new bytes.
      byte[] code = new byte[byteCode.length + bytes.length];
      System.arraycopy(byteCode, 0, code, 0, byteCode.length);
      for(int i = 0; i < bytes.length; i++) {
         // The cast keeps the low 8 bits, e.g. 0x1234 becomes 0x34.
         code[byteCode.length + i] = (byte) bytes[i];
      }
      byteCode = code;
   }

   public void addBytecode(int opcode) {
      add(new int[] { opcode });
   }

   public void addByteOpBytecode(int opcode, int operand) {
      add(new int[] { opcode, operand });
   }

   public void addShortOpBytecode(int opcode, int operand) {
      // operand >> 8 gives the high byte and add truncates both, so an index of 0x0102 is written
      // 0x01, 0x02, big endian.
      add(new int[] { opcode, operand >> 8, operand });
   }

   public void addClassOpBytecode(int opcode, String className) {
      // The pool gives back the index of an equal Class entry when there is one, so repeated
      // references share one index.
      addShortOpBytecode(opcode, constantPool.addConstantClass(className));
   }

   public void addFieldOpBytecode(int opcode, String className, String name, String descriptor) {
      addShortOpBytecode(opcode, constantPool.addConstantFieldref(className, name, descriptor));
   }

   public void addMethodOpBytecode(int opcode, String className, String name, String descriptor) {
      addShortOpBytecode(opcode, constantPool.addConstantMethodref(className, name, descriptor));
   }

   /**
    * The count operand is the receiver plus the argument slots, long and double taking two.
    */
   public void addInvokeinterface(String className, String name, String descriptor) {
      int index = constantPool.addConstantInterfaceMethodref(className, name, descriptor);
      // Starts at 1 for the object reference the interface method is called on.
      int count = 1;
      for(Iterator iterator = Descriptor.parseParameter(descriptor); iterator.hasNext(); ) {
         String desc = (String) iterator.next();
         // Example: "(JLjava/lang/String;I)V" gives 1 + 2 + 1 + 1 = 5.
         count += (desc.equals("J") || desc.equals("D")) ? 2 : 1;
      }
      // The fifth byte is the zero the format requires after the count.
      add(new int[] { 185, index >> 8, index, count, 0 }); // invokeinterface
   }

   public void readItem(JClassFileInput in) throws IOException {
      constantPool = in.getConstantPool();
      // The attribute length is skipped; writeItem measures it again from what writeInfo writes.
      in.readInt();
      maxStack = in.readUnsignedShort();
      maxLocals = in.readUnsignedShort();
      byteCode = new byte[in.readInt()];
      in.readFully(byteCode);
      exceptionHandlers = new JExceptionHandler[in.readUnsignedShort()];
      for(int i = 0; i < exceptionHandlers.length; i++) {
         // Handlers, then nested attributes, follow the code in file order; each count is read
         // right before its loop.
         exceptionHandlers[i] = (JExceptionHandler) in.readClassFileItem(JExceptionHandler.class);
      }
      attributes = new JAttribute[in.readUnsignedShort()];
      for(int i = 0; i < attributes.length; i++) {
         attributes[i] = in.readAttribute();
      }
   }

   /**
    * Writes into the buffer the base writeItem measures, so the length it prefixes counts exactly
    * these bytes.
    */
   protected void writeInfo(JClassFileOutput out) throws IOException {
      out.writeShort(maxStack);
      out.writeShort(maxLocals);
      // The code length is a four-byte int, unlike the two-byte counts that follow.
      out.writeInt(byteCode.length);
      out.write(byteCode);
      out.writeShort(exceptionHandlers.length);
      for(int i = 0; i < exceptionHandlers.length; i++) {
         exceptionHandlers[i].writeItem(out);
      }
      out.writeShort(attributes.length);
      for(int i = 0; i < attributes.length; i++) {
         attributes[i].writeItem(out);
      }
   }

   public String toString() {
      StringBuffer buf = new StringBuffer();
      buf.append("Code : max stack = ").append(maxStack)
         .append(", max locals = ").append(maxLocals)
         .append(", code length = ").append(byteCode.length);
      for(int i = 0; i < exceptionHandlers.length; i++) {
         buf.append("\n      handler : ").append(exceptionHandlers[i]);
      }
      for(int i = 0; i < attributes.length; i++) {
         buf.append("\n      ").append(attributes[i]);
      }
      return buf.toString();
   }

}
