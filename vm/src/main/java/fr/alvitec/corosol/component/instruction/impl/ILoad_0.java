/*
 * Pushes the int held in local variable 0 of the current frame; the index is fixed, so unlike
 * iload no operand is read.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of ILoad_0 jjvm instruction.
 */
// NATIVE ATOM
public class ILoad_0 implements JInstruction.ILoad_0 {
  
  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.ILoad_0.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame =  thread.getCurrentFrame();
    
    int value = frame.loadInt(0);
    frame.pushInt(value);
  }


  /**
   * 26 is the JVM opcode for iload_0; iload_0 through iload_3 take opcodes 26 to 29.
   */
  public int getOpcode() {
    return 26;
  }
  
  public String toString() {
    return "iload_0";
  }
}
