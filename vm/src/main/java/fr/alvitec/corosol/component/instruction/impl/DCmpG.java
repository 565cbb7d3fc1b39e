/*
 * Implements dcmpg: pops two doubles and pushes 1, 0 or -1 when value1 is greater than, equal to
 * or less than value2; for 2.0 against 3.0 it pushes -1.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DCmpG implements JInstruction.DCmpG {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DCmpG.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    double value2 = frame.popDouble();
    double value1 = frame.popDouble();
    // Any NaN operand yields 1, which is where this differs from dcmpl, which yields -1 here. The
    // == test treats 0.0 and -0.0 as equal, giving 0.
    if (Double.isNaN(value1) || Double.isNaN(value2))
      frame.pushInt(1); 
    else if (value1 > value2)
      frame.pushInt(1); 
    else if (value1 == value2)
      frame.pushInt(0); 
    else
      frame.pushInt(-1);
  }
  
  public int getOpcode() { return 152; }
  public String toString() { return "dcmpg"; }
}
