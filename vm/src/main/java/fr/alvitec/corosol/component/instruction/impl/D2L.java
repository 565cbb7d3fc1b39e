/*
 * Implements d2l: pops a double from the current frame and pushes it converted to long.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class D2L implements JInstruction.D2L {
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.D2L.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    double value = frame.popDouble();
    // The cast truncates toward zero and saturates: 2.9 gives 2, -1e30 gives Long.MIN_VALUE, and
    // NaN gives 0.
    frame.pushLong((long)value);
  }
  
  public int getOpcode() { return 143; }
  public String toString() { return "d2l"; }
}
