/*
 * Implements ddiv: pops a divisor and then a dividend from the current frame and pushes their IEEE
 * quotient.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DDiv implements JInstruction.DDiv {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DDiv.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    // The divisor is on top: pushing 6.0 and then 3.0 gives 6.0 / 3.0 = 2.0.
    double value2 = frame.popDouble();
    double value1 = frame.popDouble();
    // Floating division never throws: 1.0 / 0.0 gives Infinity, -1.0 / 0.0 gives -Infinity, and
    // 0.0 / 0.0 gives NaN.
    frame.pushDouble(value1 / value2);
  }
  
  public int getOpcode() { return 111; }
  public String toString() { return "ddiv"; }
}
