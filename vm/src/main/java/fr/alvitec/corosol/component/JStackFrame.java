package fr.alvitec.corosol.component;

/**
 * A stack frame: the local variables and the operand stack of a method.
 */
public interface JStackFrame extends JAllocatable {

  /**
   * There are pushes only for int, float, long, double and reference. As in the JVM, narrower
   * types travel as int.
   */
  public void pushInt(int value);

  public void pushFloat(float value);

  public void pushLong(long value);

  public void pushDouble(double value);

  public void pushReference(JHeapObject object);

  /**
   * Reads, without popping, the receiver of a call to method.
   * @return the receiver, or null for a static method
   */
  public JHeapObject peekCallerObject(JClassMethod method);

  public int popInt();

  public float popFloat();

  public long popLong();

  public double popDouble();

  public JHeapObject popReference();

  /**
   * Stores take the value first, then the local index. A long or a double fills two slots.
   */
  public void storeInt(int value, int index);

  public void storeFloat(float value, int index);

  public void storeLong(long value, int index);

  public void storeDouble(double value, int index);

  public void storeReference(JHeapObject object, int index);

  public int loadInt(int index);

  public float loadFloat(int index);

  public long loadLong(int index);

  public double loadDouble(int index);

  public JHeapObject loadReference(int index);
}
