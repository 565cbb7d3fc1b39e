/*
 * Gives typed access to the elements of an array on the heap, with a JArrayLayout attached through
 * setLayout. Each setter takes the value before the index.
 */
package fr.alvitec.corosol.component;

/**
 * An array; elements are set with the value first, then the index.
 */
public interface JArray extends JHeapObject, JAllocatable {

  public void setLayout(JArrayLayout layout);

  public int length();

  public JClass getComponentType();

  /**
   * There is one getter and setter pair for each primitive type, and the last pair handles
   * references.
   */
  public boolean getBoolean(int index);

  public void setBoolean(boolean value, int index);

  public byte getByte(int index);

  public void setByte(byte value, int index);

  public char getChar(int index);

  public void setChar(char value, int index);

  public short getShort(int index);

  public void setShort(short value, int index);

  public int getInt(int index);

  public void setInt(int value, int index);

  public long getLong(int index);

  public void setLong(long value, int index);

  public float getFloat(int index);

  public void setFloat(float value, int index);

  public double getDouble(int index);

  public void setDouble(double value, int index);

  /**
   * Reference elements come back as heap objects rather than host objects.
   */
  public JHeapObject getObject(int index);

  public void setObject(JHeapObject object, int index);
}
