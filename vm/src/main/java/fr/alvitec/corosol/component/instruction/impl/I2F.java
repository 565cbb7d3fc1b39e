/*
 * Pops an int from the current frame's operand stack, widens it to float and pushes the result
 * with pushFloat.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of I2F jjvm instruction.
 */
// NATIVE ATOM
public class I2F implements JInstruction.I2F {
  
  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.I2F.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame =  thread.getCurrentFrame();
    // A float has a 24-bit significand, so large ints are rounded: 16777217 becomes 16777216.0f,
    // while small values such as 3 stay exact.
    float result = frame.popInt() ;
    frame.pushFloat(result);
  }
    
  public int getOpcode() {
    return 134;
  }
  
  public String toString() {
    return "i2f";
  }
}
