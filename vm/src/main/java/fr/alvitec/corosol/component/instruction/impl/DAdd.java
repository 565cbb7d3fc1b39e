/*
 * Implements dadd: pops two doubles from the current frame and pushes their IEEE sum.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DAdd implements JInstruction.DAdd {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DAdd.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    // The right operand was pushed last, so it is popped first; value1 is the left operand.
    double value2 = frame.popDouble();
    double value1 = frame.popDouble();
    // Special values raise no exception: Infinity plus -Infinity gives NaN, and overflow gives
    // Infinity.
    frame.pushDouble(value1 + value2);
  }
  
  public int getOpcode() { return 99; }
  public String toString() { return "dadd"; }
}
