/*
 * Implements dconst_1: pushes the double 1.0 onto the current frame's operand stack, popping
 * nothing and reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DConst_1 implements JInstruction.DConst_1 {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DConst_1.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    frame.pushDouble(1.0);
  }
  
  /**
   * The opcode pairs with the mnemonic from toString; dconst_0 uses the neighbouring value 14.
   */
  public int getOpcode() { return 15; }
  public String toString() { return "dconst_1"; }
}
