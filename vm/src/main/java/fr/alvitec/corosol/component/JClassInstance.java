/*
 * Gives typed access to the fields of an object on the heap, each field named by a JField, with a
 * layout attached through setLayout. Unlike JArray, every setter takes the field before the value.
 */
package fr.alvitec.corosol.component;

/**
 * An instance of a class, with its fields read and written by <code>JField</code>.
 */
public interface JClassInstance extends JHeapObject, JAllocatable {

  public void setLayout(JClassLayout layout);

  public byte getByte(JField field);

  public boolean getBoolean(JField field);

  public char getChar(JField field);

  public short getShort(JField field);

  public int getInt(JField field);

  public float getFloat(JField field);

  public long getLong(JField field);

  public double getDouble(JField field);

  /**
   * Reference fields come back as heap objects, as with JArray.getObject.
   */
  public JHeapObject getObject(JField field);

  public void setByte(JField field, byte value);

  public void setBoolean(JField field, boolean value);

  public void setChar(JField field, char value);

  public void setShort(JField field, short value);

  public void setInt(JField field, int value);

  public void setFloat(JField field, float value);

  public void setLong(JField field, long value);

  public void setDouble(JField field, double value);

  public void setObject(JField field, JHeapObject value);
}
