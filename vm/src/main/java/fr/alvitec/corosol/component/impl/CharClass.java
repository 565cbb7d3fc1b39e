/*
 * Handles Java char values: the operand stack holds them as ints, and the methods convert between
 * that form, host Character objects, instance fields, static fields reached via host reflection,
 * array elements and raw heap positions.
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
 * Primitive class for descriptor "C", the Java char type. On the operand stack a char is an int.
 */
public class CharClass extends JPrimitiveClass {

  public CharClass() {
    super("C");
  }

  public Class getNativeClass() {
    return Character.TYPE;
  }

  public void push(Object o, JStackFrame frame) {
    Character val = (Character)o;
    // A char widens to int without sign, so the char 65535 is pushed as 65535, not -1.
    frame.pushInt(val.charValue());
  }

  public JHeapObject pop(JStackFrame frame) {
    // Only the low 16 bits are kept: -1 becomes the char 65535 and 65536 becomes the char 0.
    final char value = (char)frame.popInt();
    return new JHeapObject() {
      public JClass getType() {
        return CharClass.this;
      }
      public boolean isNative() {
        return false;
      }
      public Object getNativeObject() {
        return new Character(value);
      }
    };
  }

  public int getComputationalType() {
    return 1;
  }

  public void doPutfield(JStackFrame frame, JField field) {
    char value = (char)frame.popInt();
    JClassInstance object = (JClassInstance)frame.popReference();
    object.setChar(field, value);
  }

  public void doGetfield(JStackFrame frame, JField field) {
    JClassInstance object = (JClassInstance)frame.popReference();
    // Reading widens back to a non-negative int in 0..65535 before it is pushed.
    int value = object.getChar(field);
    frame.pushInt(value);
  }

  public void doPutstatic(JStackFrame frame, JField field) {
    char value = (char)frame.popInt();
    Field f = field.getNativeField();
    // Static char fields are read and written through host reflection, not through the heap;
    // access checks are turned off first, and an IllegalAccessException is rethrown wrapped in a
    // RuntimeException.
    f.setAccessible(true);
    try {
      f.setChar(null, value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public void doGetstatic(JStackFrame frame, JField field) {
    Field f = field.getNativeField();
    f.setAccessible(true);
    try {
      int value = f.getChar(null);
      frame.pushInt(value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos, int length) {
    for(int i = 0; i < length; i++) {
      // Iterates backward when the destination starts after the source, so overlapping ranges in
      // the same array keep their values; with length 0 nothing is touched.
      int k = srcPos < destPos ? length - 1 - i : i;
      char value = src.getChar(srcPos + k);
      dest.setChar(value, destPos + k);
    }
  }

  public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
    char val = src.getChar(field);
    dest.setChar(field, val);
  }

  public String toString() {
    return "char";
  }

  public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
    char value = srcHeap.readChar(src);
    destHeap.writeChar(dest, value);
  }
}
