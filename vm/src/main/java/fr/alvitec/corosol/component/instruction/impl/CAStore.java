/*
 * Implements castore: pops a value, an index and an array reference, in that order, checks the
 * array and index, then writes the value's low 16 bits into the array as a char.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class CAStore implements JInstruction.CAStore {
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.CAStore.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    // The cast keeps only the low 16 bits: 65601 (0x10041) becomes 65, and -1 becomes 65535.
    char value = (char)frame.popInt();    
    int index = frame.popInt();
    JArray array = (JArray)frame.popReference();
    // All three operands are already popped here, so a failing check leaves the stack without
    // them.
    if (array == null)
      throw new NullPointerException(); 
    if (index < 0 || index >= array.length())
      throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    
    // setChar takes the value before the index.
    array.setChar(value, index);
  }
  
  public int getOpcode() { return 85; }
  public String toString() { return "castore"; }
}
