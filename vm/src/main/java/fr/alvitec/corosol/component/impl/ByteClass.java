/*
 * Handles Java byte values for the virtual machine, converting them to and from the int form they
 * take on the operand stack, and moving them through instance fields, static fields reached via
 * host reflection, array elements and raw heap positions.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JStackFrame;

import java.lang.reflect.Field;

/**
 * Primitive class for descriptor "B", the Java byte type. On the operand stack a byte is an int.
 */
public class ByteClass extends JPrimitiveClass {

  public ByteClass() {
    super("B");
  }

  public Class getNativeClass() {
    return Byte.TYPE;
  }

  public void push(Object o, JStackFrame frame) {
    Byte val = (Byte)o;
    // byteValue widens to int with sign extension, so a host Byte of -1 is pushed as int -1.
    frame.pushInt(val.byteValue());
  }

  public JHeapObject pop(JStackFrame frame) {
    // The cast keeps only the low 8 bits of the int: 200 becomes -56 and 256 becomes 0.
    final byte value = (byte)frame.popInt();
    return new JHeapObject() {
      public JClass getType() {
        return ByteClass.this;
      }
      public boolean isNative() {
        return false;
      }
      public Object getNativeObject() {
        return new Byte(value);
      }
    };
  }

  public int getComputationalType() {
    return 1;
  }

  public void doPutfield(JStackFrame frame, JField field) {
    // Values are popped top-first, the value and then the object reference under it; a value out
    // of byte range is truncated as in pop.
    byte value = (byte)frame.popInt();
    JClassInstance object = (JClassInstance)frame.popReference();
    object.setByte(field, value);
  }

  public void doGetfield(JStackFrame frame, JField field) {
    JClassInstance object = (JClassInstance)frame.popReference();
    int value = object.getByte(field);
    frame.pushInt(value);
  }

  public void doPutstatic(JStackFrame frame, JField field) {
    byte value = (byte)frame.popInt();
    Field f = field.getNativeField();
    // setAccessible allows reflective access to a static field that is not public;
    // IllegalAccessException is rethrown unchecked, so the caller sees a RuntimeException.
    f.setAccessible(true);
    try {
      f.setByte(null, value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public void doGetstatic(JStackFrame frame, JField field) {
    Field f = field.getNativeField();
    f.setAccessible(true);
    try {
      int value = f.getByte(null);
      frame.pushInt(value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos, int length) {
    for(int i = 0; i < length; i++) {
      // Picks the copy direction so overlapping ranges work: with srcPos 1, destPos 0, length 2, k
      // runs 0, 1 and each element moves down before its source slot is overwritten.
      int k = srcPos < destPos ? length - 1 - i : i;
      byte value = src.getByte(srcPos + k);
      dest.setByte(value, destPos + k);
    }
  }

  public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
    byte val = src.getByte(field);
    dest.setByte(field, val);
  }

  public String toString() {
    return "byte";
  }

  public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
    // src and dest are byte indices in two heaps, which may be the same heap.
    byte value = srcHeap.readByte(src);
    destHeap.writeByte(dest, value);
  }
}
