/*
 * Implements dastore: pops a double value, an index and an array reference, checks the array and
 * index, then stores the value in that element.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class DAStore implements JInstruction.DAStore {
  public Object getNativeObject() { return this; }
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.DAStore.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame = thread.getCurrentFrame();
    
    // Operands come off in reverse push order: value, then index, then array.
    double value = frame.popDouble();
    int index = frame.popInt();
    JArray array = (JArray)frame.popReference();
    if (array == null)
      throw new NullPointerException(); 
    // For a length-4 array, indices 0 through 3 pass; 4 or -1 throw with the index as the message.
    if (index < 0 || index >= array.length())
      throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    
    // setDouble takes the value first, then the index.
    array.setDouble(value, index);
  }
  
  public int getOpcode() { return 82; }
  public String toString() { return "dastore"; }
}
