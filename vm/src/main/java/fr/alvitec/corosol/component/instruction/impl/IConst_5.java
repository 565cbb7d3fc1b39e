/*
 * Pushes the int constant 5 onto the current frame's operand stack; the value is fixed, so no
 * operand is read.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of IConst_5 jjvm instruction.
 */
// NATIVE ATOM
public class IConst_5 implements JInstruction.IConst_5 {  

  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }

  /**
   * Empty, as the class has no fields to set.
   */
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    // Returns the JInstruction interface that this class implements, not the class itself.
    return JInstruction.IConst_5.class;
  }

  public void replace(JVMComponent component) {  
  }

  public void exec(JThread thread) throws Throwable {
    JStackFrame frame =  thread.getCurrentFrame();
    
    frame.pushInt(5);
  }

  public int getOpcode() {
    return 8;
  }

  public String toString() {
    return "iconst_5";
  }
}
