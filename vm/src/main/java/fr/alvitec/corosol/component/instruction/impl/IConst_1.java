/*
 * Pushes the int constant 1 onto the current frame's operand stack; the value is fixed, so no
 * operand is read.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of IConst_1 jjvm instruction.
 */
public class IConst_1 implements JInstruction.IConst_1 {
  
  /**
   * Empty, as the class keeps no state to configure.
   */
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    // Returns the JInstruction interface that this class implements, not the class itself.
    return JInstruction.IConst_1.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable {    
    JStackFrame frame =  thread.getCurrentFrame();
    
    frame.pushInt(1);
  }
  
  public int getOpcode() {
    return 4;
  }
  
  public String toString() {
    return "iconst_1";
  }
}
