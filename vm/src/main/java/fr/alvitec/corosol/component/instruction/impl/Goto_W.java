/*
 * Performs an unconditional branch with a wide offset: exec reads a full int from the operand
 * input and passes it to the thread's incPC, where the goto instruction reads only a short.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of Goto_w jjvm instruction.
 */
// NATIVE ATOM
public class Goto_W implements JInstruction.Goto_W {  
  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.Goto_W.class;
  }
  
  public void replace(JVMComponent component) {  
  }  
 
  public void exec(JThread thread) throws Throwable {        
	// An int offset can reach beyond the -32768..32767 range that a short offset allows.
	int offset = thread.getOperandInput().readInt();
    
	thread.incPC(offset);
  }
  
  
  public int getOpcode() {
    return 200;
  }
  
  public String toString() {
    return "goto_w";
  }
}
