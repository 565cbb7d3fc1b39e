package fr.alvitec.corosol.component;

import fr.alvitec.corosol.classfile.constant.JConstantPool;

/**
 * A class, interface, array or primitive type of the virtual machine. Besides its description it
 * moves values of its type between the stack, the fields, the arrays and the heaps.
 */
public interface JClass {

  /**
   * @return the host class of the same name
   */
  public Class getNativeClass();

  /**
   * A primitive type answers true only for itself.
   */
  public boolean isAssignableFrom(JClass c);

  public boolean isInterface();

  public boolean isArray();

  public boolean isPrimitive();

  public boolean isAbstract();

  public boolean isAnonymousClass();

  /**
   * @return true if the class lives on the host
   */
  public boolean isJObject();

  public String getName();

  public JClass getSuperclass();

  public JClass[] getInterfaces();

  public JClass getComponentType();

  public int getModifiers();

  public JField[] getDeclaredFields();

  /**
   * Throws NoSuchFieldException when no field matches, rather than returning null.
   */
  public JField getDeclaredField(String name) throws NoSuchFieldException;

  public JMethod[] getDeclaredMethods();

  public JConstructor[] getDeclaredConstructors();

  /**
   * Null for primitive types, which have neither a pool nor a loader.
   */
  public JConstantPool getConstantPool();

  public JClassLoader getClassLoader();

  /**
   * Pushes a host value of this type onto the operand stack.
   */
  public void push(Object value, JStackFrame frame);

  /**
   * Pops a value of this type from the operand stack.
   */
  public JHeapObject pop(JStackFrame frame);

  /**
   * @return the number of stack slots a value takes (1 or 2)
   */
  public int getComputationalType();

  /**
   * The do* methods carry out putfield, getfield, putstatic and getstatic, moving a value of this
   * type between the operand stack and the field.
   */
  public void doPutfield(JStackFrame frame, JField field);

  public void doGetfield(JStackFrame frame, JField field);

  public void doPutstatic(JStackFrame frame, JField field);

  public void doGetstatic(JStackFrame frame, JField field);

  /**
   * Copies array elements of this type.
   */
  public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos, int length);

  /**
   * Copies a field of this type from one instance to another.
   */
  public void fieldCopy(JField field, JClassInstance src, JClassInstance dest);

  /**
   * Copies a value of this type from one heap to another.
   */
  public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest);
}
