/*
 * Pops an int from the current frame's operand stack and pushes the same number as a double
 * through pushDouble.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

// NATIVE ATOM
public class I2D implements JInstruction.I2D {  
  
  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.I2D.class;
  }
  
  public void replace(JVMComponent component) {  
  }  
  
  
  public void exec(JThread thread) throws Throwable { 
    JStackFrame frame =  thread.getCurrentFrame();
    
    // Widening from int to double is exact for every int, so -7 becomes -7.0 with no rounding.
    double value = frame.popInt();
    
    // pushDouble is used instead of pushInt so that the value goes on the stack as a double.
    frame.pushDouble(value);
  }
  
  
  
  public int getOpcode() {
    return 135;
  }
  
  public String toString() {
    return "i2d";
  }
}
