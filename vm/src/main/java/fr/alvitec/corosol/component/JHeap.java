package fr.alvitec.corosol.component;

/**
 * The memory of the virtual machine: values are read and written by index.
 */
public interface JHeap extends JVMComponent {

  /**
   * Each index is a byte position, and a value of type t spans sizeof(t) bytes from it.
   */
  public byte readByte(int index);

  public boolean readBoolean(int index);

  public short readShort(int index);

  public char readChar(int index);

  public int readInt(int index);

  public float readFloat(int index);

  public long readLong(int index);

  public double readDouble(int index);

  public JHeapObject readReference(int index);

  public void writeByte(int index, byte value);

  public void writeBoolean(int index, boolean value);

  public void writeChar(int index, char value);

  public void writeShort(int index, short value);

  public void writeInt(int index, int value);

  public void writeFloat(int index, float value);

  public void writeLong(int index, long value);

  public void writeDouble(int index, double value);

  public void writeReference(int index, JHeapObject object);

  /**
   * @return the size of the heap in bytes
   */
  public int size();

  /**
   * @return the size in bytes of a value of the given type (null for a reference)
   */
  public int sizeof(JClass type);

  /**
   * The manager whose readReference and writeReference take a heap and an index like these.
   */
  public JReferenceManager getReferenceManager();
}
