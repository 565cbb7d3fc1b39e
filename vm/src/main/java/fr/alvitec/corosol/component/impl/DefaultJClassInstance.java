/*
 * Presents one object stored in a JHeap as a set of typed fields. Each accessor adds the field's
 * position, taken from the JClassLayout, to the instance's base offset and reads or writes that
 * heap address with the matching typed heap call. setLayout must run before the other methods,
 * because it fills in the heap, layout and type they use. setPosition supplies the base offset,
 * which stays 0 until it is set. getNativeObject gives the instance to the implementation
 * repository to get a proxy for host-side code.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JClassLayout;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.repository.JImplementationRepository;

public class DefaultJClassInstance implements JClassInstance {

  /**
   * Taken from layout.getInstanceType() in setLayout; returned by getType and printed by toString.
   */
  private JClass type;
  /**
   * Supplies each field's position relative to the instance start, and the instance size.
   */
  private JClassLayout layout;
  private JHeap heap;
  /**
   * Base address of this instance inside heap; all field addresses are computed from it.
   */
  private int offset;
  
  /**
   * Call this before any field accessor, getSize or toString: until then layout and heap are null
   * and those calls throw NullPointerException, while getType returns null.
   */
  public void setLayout(JClassLayout layout) {
    this.layout = layout;
    this.heap = layout.getHeap();
    this.type = layout.getInstanceType();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.SRInstance#getPosition()
   */
  public int getPosition() {
    return offset;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.SRInstance#setPosition(int)
   */
  public void setPosition(int index) {
    // Moving the base offset points every later field access at a different heap region; no data
    // is copied.
    this.offset = index;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getSize()
   */
  public int getSize() {
    // Comes from the layout alone, so every instance sharing one layout reports the same size.
    return layout.getInstanceSize();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getByte(fr.alvitec.corosol.component.JField)
   */
  public byte getByte(JField field) {
    // The address is the base offset plus the field position: with offset 40 and a field at
    // position 4, the byte is read from 40 + 4 = 44. Every getter and setter below uses the same
    // sum.
    return heap.readByte(offset + layout.getPosition(field));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getBoolean(fr.alvitec.corosol.component.JField)
   */
  public boolean getBoolean(JField field) {
    return heap.readBoolean(offset + layout.getPosition(field));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getChar(fr.alvitec.corosol.component.JField)
   */
  public char getChar(JField field) {
    return heap.readChar(offset + layout.getPosition(field));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getShort(fr.alvitec.corosol.component.JField)
   */
  public short getShort(JField field) {
    return heap.readShort(offset + layout.getPosition(field));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getInt(fr.alvitec.corosol.component.JField)
   */
  public int getInt(JField field) {
    return heap.readInt(offset + layout.getPosition(field));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getFloat(fr.alvitec.corosol.component.JField)
   */
  public float getFloat(JField field) {
    return heap.readFloat(offset + layout.getPosition(field));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getLong(fr.alvitec.corosol.component.JField)
   */
  public long getLong(JField field) {
    return heap.readLong(offset + layout.getPosition(field));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getDouble(fr.alvitec.corosol.component.JField)
   */
  public double getDouble(JField field) {
    return heap.readDouble(offset + layout.getPosition(field));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getObject(fr.alvitec.corosol.component.JField)
   */
  public JHeapObject getObject(JField field) {
    // Object fields hold a JHeapObject reference, read with the heap's reference call rather than
    // a primitive one.
    return heap.readReference(offset + layout.getPosition(field));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#setByte(fr.alvitec.corosol.component.JField, byte)
   */
  public void setByte(JField field, byte value) {
    heap.writeByte(offset + layout.getPosition(field), value);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#setBoolean(fr.alvitec.corosol.component.JField, boolean)
   */
  public void setBoolean(JField field, boolean value) {
    heap.writeBoolean(offset + layout.getPosition(field), value);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#setChar(fr.alvitec.corosol.component.JField, char)
   */
  public void setChar(JField field, char value) {
    heap.writeChar(offset + layout.getPosition(field), value);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#setShort(fr.alvitec.corosol.component.JField, short)
   */
  public void setShort(JField field, short value) {
    heap.writeShort(offset + layout.getPosition(field), value);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#setInt(fr.alvitec.corosol.component.JField, int)
   */
  public void setInt(JField field, int value) {
    heap.writeInt(offset + layout.getPosition(field), value);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#setFloat(fr.alvitec.corosol.component.JField, float)
   */
  public void setFloat(JField field, float value) {
    heap.writeFloat(offset + layout.getPosition(field), value);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#setLong(fr.alvitec.corosol.component.JField, long)
   */
  public void setLong(JField field, long value) {
    heap.writeLong(offset + layout.getPosition(field), value);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#setDouble(fr.alvitec.corosol.component.JField, double)
   */
  public void setDouble(JField field, double value) {
    heap.writeDouble(offset + layout.getPosition(field), value);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#setObject(fr.alvitec.corosol.component.JField, fr.alvitec.corosol.component.JHeapObject)
   */
  public void setObject(JField field, JHeapObject value) {
    // The reference itself is stored at the field's address; the referenced object is not copied.
    heap.writeReference(offset + layout.getPosition(field), value);
  }
  
  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JHeapObject#getNativeObject()
   */
  public Object getNativeObject() {
    // No proxy is kept in this object, so each call asks the repository again.
    return JImplementationRepository.getInstance().createProxy(this);
  }  
  
  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClassInstance#getType()
   */
  public JClass getType() {
    return this.type;
  }
  
  /**
   * The field values live in the JHeap and are reached from host code only through the proxy from
   * getNativeObject.
   */
  public boolean isNative() { return false; }

  public String toString() {
    // Prints only the type name, so two instances of the same type give the same text.
    return type.getName() + " instance ";
  }
}
