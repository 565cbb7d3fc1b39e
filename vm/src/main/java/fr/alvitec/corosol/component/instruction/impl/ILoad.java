/*
 * Reads a local-variable index from the operand input, loads the int stored at that index in the
 * current frame and pushes it onto the operand stack.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of ILoad jjvm instruction.
 */
public class ILoad implements JInstruction.ILoad {
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.ILoad.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable {
    // Read as an unsigned byte, so the index lies between 0 and 255.
    int index = thread.getOperandInput().readUnsignedByte();
    
    JStackFrame frame =  thread.getCurrentFrame();
    
    // The value is copied onto the operand stack through loadInt and pushInt.
    int value = frame.loadInt(index);
    frame.pushInt(value);
  }
  
  public int getOpcode() {
    return 21;
  }
  
  public String toString() {
    return "iload";
  }
}
