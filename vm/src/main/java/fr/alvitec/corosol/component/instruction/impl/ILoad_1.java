/*
 * Pushes the int held in local variable 1 of the current frame; the index is fixed, so unlike
 * iload no operand is read.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of ILoad_1 jjvm instruction.
 */
// NATIVE ATOM
public class ILoad_1 implements JInstruction.ILoad_1 {
  
  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.ILoad_1.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame =  thread.getCurrentFrame();
    
    int value = frame.loadInt(1);
    frame.pushInt(value);
  }

  /**
   * 27 is the JVM opcode for iload_1; iload_0 through iload_3 take opcodes 26 to 29.
   */
  public int getOpcode() {
    return 27;
  }
  
  public String toString() {
    return "iload_1";
  }
}
