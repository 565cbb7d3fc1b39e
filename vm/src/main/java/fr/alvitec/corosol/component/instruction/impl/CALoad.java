/*
 * Implements the caload step: pops an index and an array reference from the current frame, checks
 * both, and pushes the char element at that index as an int. It reads no operand bytes and needs
 * no other VM component.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class CALoad implements JInstruction.CALoad {
  public void configure(JVirtualMachine JVM) {
  }
  
  public Class getComponentClass() { return JInstruction.CALoad.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    final JStackFrame frame = thread.getCurrentFrame();
    
    // The index was pushed last, so it comes off first; the array reference lies beneath it.
    int index = frame.popInt();
    JArray array = (JArray)frame.popReference();
    // Null is tested before bounds, so a null array with index -1 throws NullPointerException, not
    // an index error.
    if (array == null)
      throw new NullPointerException(); 
    if (index < 0 || index >= array.length())
      throw new ArrayIndexOutOfBoundsException(String.valueOf(index)); 
    
    frame.pushInt(array.getChar(index));
  }
  
  public int getOpcode() { return 52; }
  public String toString() { return "caload"; }
}
