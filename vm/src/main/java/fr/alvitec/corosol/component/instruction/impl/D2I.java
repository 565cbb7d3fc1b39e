/*
 * Implements d2i: pops a double from the current frame and pushes it converted to int.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class D2I implements JInstruction.D2I {
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.D2I.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    double value = frame.popDouble();
    // The cast truncates toward zero and saturates: -3.7 gives -3, 1e10 gives Integer.MAX_VALUE
    // (2147483647), and NaN gives 0.
    frame.pushInt((int)value);
  }
  
  public int getOpcode() { return 142; }
  public String toString() { return "d2i"; }
}
