/*
 * Narrows the int on top of the current frame's operand stack to a short and pushes the result
 * back as an int.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class I2S implements JInstruction.I2S {
  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }

  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.I2S.class;
  }

  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable { 
    JStackFrame frame =  thread.getCurrentFrame();
    // The cast keeps the low 16 bits and sign-extends them: 40000 becomes -25536, while -1 stays
    // -1.
    short result = (short)frame.popInt();
    frame.pushInt(result);
  }
    
  public int getOpcode() {
    return 147;
  }

  public String toString() {
    return "i2s";
  }
}
