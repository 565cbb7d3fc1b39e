/*
 * Pops an int from the current frame's operand stack and pushes the same number as a long through
 * pushLong.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

// NATIVE ATOM
public class I2L implements JInstruction.I2L {
  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }

  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.I2L.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable { 
    JStackFrame frame =  thread.getCurrentFrame();
    // Widening sign-extends and every int fits in a long, so -1 becomes -1L and Integer.MAX_VALUE
    // keeps its value.
    long result = frame.popInt()  ;
    frame.pushLong(result);
  }
  
  public int getOpcode() {
    return 133;
  }
  
  public String toString() {
    return "i2l";
  }
}
