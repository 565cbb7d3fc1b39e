/*
 * Implements dneg: pops a double from the current frame and pushes its negation.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DNeg implements JInstruction.DNeg {
  public Object getNativeObject() { return this; }

  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DNeg.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    double value = frame.popDouble();
    // Unary minus flips the sign, so 0.0 becomes -0.0 and NaN stays NaN; computing 0.0 - value
    // would give 0.0 for a zero input instead.
    frame.pushDouble(-value);
  }
  
  public int getOpcode() { return 119; }
  public String toString() { return "dneg"; }
}
