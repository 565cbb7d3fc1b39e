/*
 * Implements d2f: pops a double from the current frame and pushes it narrowed to float.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class D2F implements JInstruction.D2F {
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.D2F.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    double value = frame.popDouble();
    // Java's narrowing rounds to the nearest float: 1e40 becomes Infinity, 1e-50 becomes 0.0, and
    // NaN stays NaN.
    frame.pushFloat((float)value);
  }
  
  public int getOpcode() { return 144; }
  public String toString() { return "d2f"; }
}
