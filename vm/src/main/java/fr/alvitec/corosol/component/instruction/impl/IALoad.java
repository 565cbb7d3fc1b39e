package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of IALoad jjvm instruction.
 */
// NATIVE ATOM
public class IALoad implements JInstruction.IALoad {
  
  public Object getNativeObject() {
    return this;
  }
  
  public void configure(JVirtualMachine jvm) {
  }
  
  
  public Class getComponentClass() {
    return JInstruction.IALoad.class;
  }
  
  public void replace(JVMComponent component) {  
  }
  
  
  /**
   * The stack holds the array reference below the index, so the index is popped first.
   */
  public void exec(JThread thread) throws Throwable {
    JStackFrame frame =  thread.getCurrentFrame();
    
    int index = frame.popInt();
    
    JArray array = (JArray)frame.popReference();
    // A null array raises NullPointerException before the index is examined.
    if(array == null)
      throw new NullPointerException();
    
    // A negative index, or one equal to or beyond the length, raises
    // ArrayIndexOutOfBoundsException, with the index as its message.
    if(index < 0 || index >= array.length())
      throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
    
    frame.pushInt(array.getInt(index));
  }
  
  public int getOpcode() {
    // JVM opcode 46.
    return 46;
  }
  
  public String toString() {
    return "iaload";
  }
}
