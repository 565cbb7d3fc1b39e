/*
 * Implements dload: reads a one-byte local-variable index from the instruction's operand bytes,
 * loads the double stored at that index in the current frame, and pushes it onto the operand
 * stack.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DLoad implements JInstruction.DLoad {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DLoad.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    // The byte is read as unsigned, so the index ranges from 0 to 255 and byte 0xFF means 255, not
    // -1.
    int index = thread.getOperandInput().readUnsignedByte();
    JStackFrame frame = thread.getCurrentFrame();
    double value = frame.loadDouble(index);
    frame.pushDouble(value);
  }
  
  public int getOpcode() { return 24; }
  public String toString() { return "dload"; }
}
