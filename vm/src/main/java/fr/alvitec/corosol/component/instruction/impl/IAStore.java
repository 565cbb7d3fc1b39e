/*
 * Stores an int into an array element: exec pops the value, then the index, then the array
 * reference from the current frame, checks the reference and the index, and writes through setInt.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of IAStore jjvm instruction.
 */
// NATIVE ATOM
public class IAStore implements JInstruction.IAStore {
  
  /**
   * Returns this same instance.
   */
  public Object getNativeObject() {
    return this;
  }
  
  public void configure(JVirtualMachine jvm) {
  }
  
  public Class getComponentClass() {
    return JInstruction.IAStore.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame =  thread.getCurrentFrame();
    
    int value = frame.popInt();
  
    int index = frame.popInt();
  
    JArray array = (JArray)frame.popReference();   
    // A null reference raises NullPointerException before the index is checked.
    if(array == null)
      throw new NullPointerException();
    // With an array of length 3, index 3 or -1 throws ArrayIndexOutOfBoundsException whose message
    // is that index, and nothing is written.
    if(index < 0 || index >= array.length())
      throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
  
    // setInt takes the value first and the index second.
    array.setInt(value, index);
  }
  
  public int getOpcode() {
    return 79;
  }
  
  public String toString() {
    return "iastore";
  }
}
