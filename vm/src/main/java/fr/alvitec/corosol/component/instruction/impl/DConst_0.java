/*
 * Implements dconst_0: pushes the double 0.0 onto the current frame's operand stack, popping
 * nothing and reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DConst_0 implements JInstruction.DConst_0 {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DConst_0.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    // The literal is positive zero; its bits differ from -0.0, though the two compare equal.
    frame.pushDouble(0.0);
  }
  
  public int getOpcode() { return 14; }
  public String toString() { return "dconst_0"; }
}
