/*
 * Implements daload: pops an index and an array reference, checks them, and pushes the double
 * element at that index. getNativeObject hands back the instruction object itself.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DALoad implements JInstruction.DALoad {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DALoad.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    // The index sits on top, so it is popped before the array reference.
    int index = frame.popInt();
    JArray array = (JArray)frame.popReference();
    // The null test precedes the bounds test, so a null array yields NullPointerException whatever
    // the index.
    if (array == null)
      throw new NullPointerException(); 
    // Valid indices run from 0 to length minus one; for a length-3 array, index 3 throws with the
    // message "3".
    if (index < 0 || index >= array.length())
      throw new ArrayIndexOutOfBoundsException(String.valueOf(index)); 
    
    frame.pushDouble(array.getDouble(index));
  }
  
  public int getOpcode() { return 49; }
  public String toString() { return "daload"; }
}
