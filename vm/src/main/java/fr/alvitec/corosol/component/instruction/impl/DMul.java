/*
 * Implements dmul: pops two doubles from the current frame and pushes their IEEE product.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DMul implements JInstruction.DMul {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DMul.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    // value2 was pushed last, so it is popped first; value1 is the left operand.
    double value2 = frame.popDouble();
    double value1 = frame.popDouble();
    // Multiplication never throws: overflow gives Infinity, and 0.0 times Infinity gives NaN.
    frame.pushDouble(value1 * value2);
  }
  
  public int getOpcode() { return 107; }
  public String toString() { return "dmul"; }
}
