/*
 * Converts the int on top of the current frame's operand stack to a byte and pushes the result
 * back as an int.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class I2B implements JInstruction.I2B {
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.I2B.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable { 
    JStackFrame frame =  thread.getCurrentFrame();
    // The cast keeps the low 8 bits and sign-extends them when widened again: 200 becomes -56,
    // while 127 stays 127.
    byte result = (byte)frame.popInt();
    frame.pushInt(result);
  }
  
  public int getOpcode() {
    return 145;
  }
  
  public String toString() {
    return "i2b";
  }
}
