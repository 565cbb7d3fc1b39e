/*
 * Implements drem: pops a divisor and then a dividend from the current frame and pushes Java's
 * floating remainder of the two.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DRem implements JInstruction.DRem {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DRem.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    // The divisor is on top, so it is popped before the dividend.
    double value2 = frame.popDouble();
    double value1 = frame.popDouble();
    // The result takes the dividend's sign and comes from a truncated quotient: -7.0 % 3.0 gives
    // -1.0 and 5.0 % 3.0 gives 2.0, while x % 0.0 gives NaN without an exception.
    frame.pushDouble(value1 % value2);
  }
  
  public int getOpcode() { return 115; }
  public String toString() { return "drem"; }
}
