/*
 * Pops two ints from the current frame's operand stack and pushes their bitwise AND.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of IAND jjvm instruction.
 */
public class IAND implements JInstruction.IAND {
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.IAND.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame =  thread.getCurrentFrame();
    
    // value2 comes off first because it was pushed last; AND gives the same result in either
    // order, but the operands keep the same names as in iadd and idiv.
    int value2 = frame.popInt();
    int value1 = frame.popInt();
    
    // Example: 12 (binary 1100) AND 10 (binary 1010) gives 8 (binary 1000).
    frame.pushInt(value1 & value2);
  }
  
  public int getOpcode() {
    return 126;
  }
  
  public String toString() {
    return "iand";
  }
}
