/*
 * Pops two ints from the current frame's operand stack and pushes their sum.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IAdd implements JInstruction.IAdd {
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.IAdd.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame =  thread.getCurrentFrame();
    // The top of the stack holds the second operand, so it is popped before value1.
    int value2 = frame.popInt();
    int value1 = frame.popInt();
    // Overflow wraps with no error: Integer.MAX_VALUE + 1 pushes Integer.MIN_VALUE.
    frame.pushInt(value1 + value2);
  }
  
  public int getOpcode() {
    return 96;
  }
  
  public String toString() {
    return "iadd";
  }
}
