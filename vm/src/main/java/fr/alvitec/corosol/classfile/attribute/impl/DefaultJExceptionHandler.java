/*
 * Stores one exception table entry as four 16-bit values, read and written in the same order:
 * start, end, handler and catch type. The pool is used only to name the catch type in toString.
 */
package fr.alvitec.corosol.classfile.attribute.impl;

import fr.alvitec.corosol.classfile.attribute.JExceptionHandler;
import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * One exception table entry; the catch type is a Class constant index, 0 for any.
 */
public class DefaultJExceptionHandler implements JExceptionHandler {

   /**
    * Taken from the input by readItem; toString needs it only when catchTypeIndex is not 0.
    */
   private JConstantPool constantPool;

   private int startPC;

   private int endPC;

   private int handlerPC;

   private int catchTypeIndex;

   public JConstantPool getConstantPool() {
      return constantPool;
   }

   public void setConstantPool(JConstantPool constantPool) {
      this.constantPool = constantPool;
   }

   public int getStartPC() {
      return startPC;
   }

   public void setStartPC(int startPC) {
      this.startPC = startPC;
   }

   public int getEndPC() {
      return endPC;
   }

   public void setEndPC(int endPC) {
      this.endPC = endPC;
   }

   public int getHandlerPC() {
      return handlerPC;
   }

   public void setHandlerPC(int handlerPC) {
      this.handlerPC = handlerPC;
   }

   public int getCatchTypeIndex() {
      return catchTypeIndex;
   }

   public void setCatchTypeIndex(int catchTypeIndex) {
      this.catchTypeIndex = catchTypeIndex;
   }

   public void readItem(JClassFileInput in) throws IOException {
      constantPool = in.getConstantPool();
      // Each value is an unsigned short, so what is read ranges from 0 to 65535.
      startPC = in.readUnsignedShort();
      endPC = in.readUnsignedShort();
      handlerPC = in.readUnsignedShort();
      catchTypeIndex = in.readUnsignedShort();
   }

   /**
    * No tag or length precedes the entry, so the Code attribute writes the handler count before
    * its entries.
    */
   public void writeItem(JClassFileOutput out) throws IOException {
      out.writeShort(startPC);
      out.writeShort(endPC);
      out.writeShort(handlerPC);
      out.writeShort(catchTypeIndex);
   }

   public String toString() {
      // Index 0 means any exception and has no pool entry, so it is not looked up.
      String type = catchTypeIndex == 0
         ? "any"
         : ((JConstantClass) constantPool.getConstant(catchTypeIndex)).getClassName();
      return "start = " + startPC + ", end = " + endPC + ", handler = " + handlerPC + ", catch = " + type;
   }

}
