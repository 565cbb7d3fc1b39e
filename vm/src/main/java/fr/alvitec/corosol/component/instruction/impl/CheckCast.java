/*
 * Implements checkcast: reads a constant-pool index, resolves the named class through the class
 * loader obtained in configure, and checks the reference on top of the stack against it. On
 * success the reference is pushed back unchanged, so the stack looks untouched; on failure a
 * ClassCastException is thrown.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class CheckCast implements JInstruction.CheckCast {
  /**
   * Set by configure and dereferenced by exec, so configure must run before the first exec.
   */
  private JClassLoader loader;
  
  public void configure(JVirtualMachine JVM) {
    loader = (JClassLoader)JVM.getComponent(JClassLoader.class);
  }
  
  public Class getComponentClass() { return JInstruction.CheckCast.class; }
  public void replace(JVMComponent component) {}
  
  public void exec(JThread thread) throws Throwable {
    // Masking reads the two bytes as unsigned, so 0xFFFF gives 65535 rather than -1.
    int index = thread.getOperandInput().readShort() & 0xFFFF;
    JClass currentClass = thread.getCurrentClass();
    JConstantPool cpool = currentClass.getConstantPool();

    JConstantClass constant = (JConstantClass)cpool.getConstant(index);
    // Resolution happens before the pop and even when the reference turns out to be null, so a
    // resolution failure leaves the reference on the stack.
    JClass resolvedClass = loader.resolveClass(currentClass, constant.getClassName());
    JStackFrame frame = thread.getCurrentFrame();
    JHeapObject object = frame.popReference();
    // A null reference passes every cast and is pushed back as null.
    if (object == null)
      frame.pushReference(null); 
    else {
      JClass type = object.getType();
      if (!resolvedClass.isAssignableFrom(type))
        throw new ClassCastException(resolvedClass + " " + type); 
      frame.pushReference(object);
    } 
  }
  
  public int getOpcode() { return 192; }
  public String toString() { return "checkcast"; }
}
