/*
 * Performs an unconditional branch: exec reads a short offset from the thread's operand input and
 * moves the thread's program counter by that amount through incPC.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of Goto jjvm instruction.
 */
public class Goto implements JInstruction.Goto {
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.Goto.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable {  
    // Assigned to an int, so a negative offset such as -5 reaches incPC as -5 and branches
    // backward.
    int offset = thread.getOperandInput().readShort();
    
    thread.incPC(offset);
  }
  
  public int getOpcode() {
    return 167;
  }
  
  public String toString() {
    return "goto";
  }
}
