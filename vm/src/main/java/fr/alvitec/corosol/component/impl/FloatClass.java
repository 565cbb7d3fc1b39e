/*
 * Handles the float primitive type. It pushes and pops floats on a frame's operand stack and reads
 * and writes them in instance fields, static fields through reflection, arrays and heap addresses;
 * a float takes one stack slot.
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

public class FloatClass extends JPrimitiveClass {

  public FloatClass() {
    super("F");
  }

  public Class getNativeClass() {
    return Float.TYPE;
  }

  /**
   * Expects a boxed Float; any other type raises ClassCastException.
   */
  public void push(Object o, JStackFrame frame) {
    Float val = (Float)o;
    frame.pushFloat(val.floatValue());
  }

  /**
   * Boxes the popped float in an anonymous non-native heap object typed as this class.
   */
  public JHeapObject pop(final JStackFrame frame) {
    final float value = frame.popFloat();
    return new JHeapObject() {
      public JClass getType() {
        return FloatClass.this;
      }
      public boolean isNative() {
        return false;
      }
      public Object getNativeObject() {
        return new Float(value);
      }
    };
  }

  /**
   * One slot, the same as int and references.
   */
  public int getComputationalType() {
    return 1;
  }

  public void doPutfield(JStackFrame frame, JField field) {
    // For putfield the value is on top and the object reference is below it.
    float value = frame.popFloat();
    JClassInstance object = (JClassInstance)frame.popReference();
    object.setFloat(field, value);
  }

  public void doGetfield(JStackFrame frame,JField field) {
    JClassInstance object = (JClassInstance)frame.popReference();
    float value = object.getFloat(field);
    frame.pushFloat(value);
  }

  public void doPutstatic(JStackFrame frame,JField field) {
    float value = frame.popFloat();
    Field f = field.getNativeField();
    // Static fields go through the native java.lang.reflect.Field with a null target; access
    // failures become RuntimeException.
    f.setAccessible(true);
    try {
      f.setFloat(null, value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public void doGetstatic(JStackFrame frame, JField field) {
    Field f = field.getNativeField();
    f.setAccessible(true);
    try {
      float value = f.getFloat(null);
      frame.pushFloat(value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /**
   * Copies elements one at a time, from the highest index down when the destination lies above the source.
   */
  public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos, int length) {
    for(int i = 0; i < length; i++) {
      // Example: srcPos 2, destPos 0, length 2 gives k = 0, 1. This copies forward, since a lower
      // destination never overwrites an element that has not yet been read.
      int k = srcPos < destPos ? length - 1 - i : i;
      float value = src.getFloat(srcPos + k);
      dest.setFloat(value, destPos + k);
    }
  }

  public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
    float val = src.getFloat(field);
    dest.setFloat(field, val);
  }

  public String toString() {
    return "float";
  }

  /**
   * Copies the float at heap address src to dest, and the two heaps may differ.
   */
  public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
    float value = srcHeap.readFloat(src);
    destHeap.writeFloat(dest ,value);
  }
}
