/*
 * Narrows the int on top of the current frame's operand stack to a char and pushes the result back
 * as an int.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

// NATIVE ATOM
public class I2C implements JInstruction.I2C {
  
  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.I2C.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable { 
    JStackFrame frame =  thread.getCurrentFrame();
    // The cast keeps the low 16 bits with no sign, so widening back gives a value in 0..65535: -1
    // becomes 65535 and 65536 becomes 0.
    char result = (char)frame.popInt();
    frame.pushInt(result);
  }
  
  public int getOpcode() {
    return 146;
  }
  
  public String toString() {
    return "i2c";
  }
}
