/*
 * Implements dload_2: loads the double in local variable 2 of the current frame and pushes it onto
 * the operand stack. The index is fixed, so unlike dload nothing is read from the operand input.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DLoad_2 implements JInstruction.DLoad_2 {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DLoad_2.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    // Gives the same result as dload with operand byte 2.
    double value = frame.loadDouble(2);
    frame.pushDouble(value);
  }
  
  public int getOpcode() { return 40; }
  public String toString() { return "dload_2"; }
}
