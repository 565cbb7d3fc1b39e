/*
 * Handles the double primitive type for the interpreter. It moves double values between stack
 * frames, object fields, static fields reached by reflection, arrays and raw heap addresses; each
 * value takes two stack slots.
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

public class DoubleClass extends JPrimitiveClass  {
  
  public DoubleClass() {
    super( "D");
  }
  
  public Class getNativeClass() {
    return Double.TYPE;
  }
  
  public void push(Object o, JStackFrame frame) {
    Double val = (Double)o;
    frame.pushDouble(val.doubleValue());
  }

  /**
   * Pops the value and wraps it in a non-native heap object typed as this class, whose native
   * object is a new Double.
   */
  public JHeapObject pop(final JStackFrame frame) {
    final double value = frame.popDouble();
    return new JHeapObject() {
      public JClass getType() {
        return DoubleClass.this;
      }
      public boolean isNative() {
        return false;
      }
      public Object getNativeObject() {
        return new Double(value);
      }
    };
  }

  /**
   * Two slots; pushFrame multiplies this by the slot size when it takes arguments off the caller.
   */
  public int getComputationalType() {
    return 2;
  }
  
  public void doPutfield(JStackFrame frame, JField field) {
    // The value lies above the object reference on the operand stack, so it is popped first.
    double value = frame.popDouble();
    JClassInstance object = (JClassInstance)frame.popReference();
    object.setDouble(field,value);
  }
  
  public void doGetfield(JStackFrame frame,JField field) {
    JClassInstance object = (JClassInstance)frame.popReference();
    double value = object.getDouble(field);
    frame.pushDouble(value);
  }
  
  public void doPutstatic(JStackFrame frame,JField field) {
    double value = frame.popDouble();
    Field f = field.getNativeField();
    // setAccessible lets the reflective write reach non-public fields; the null target is ignored
    // for a static field, and an IllegalAccessException is rethrown unchecked.
    f.setAccessible(true);
    try {
      f.setDouble(null, value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
  
  public void doGetstatic(JStackFrame frame, JField field) {
    Field f = field.getNativeField();
    f.setAccessible(true);
    try {
      double value = f.getDouble(null);
      frame.pushDouble(value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Copies elements one at a time, from the highest index down when the destination lies above the source.
   */
  public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos, int length) {
    for(int i = 0; i < length; i++) {
      // Example: srcPos 0, destPos 1, length 3 gives k = 2, 1, 0, so dest[3] gets src[2] first
      // and, within one array, no element is overwritten before it is read.
      int k = srcPos < destPos ? length - 1 - i : i;
      double value = src.getDouble(srcPos + k);
      dest.setDouble(value, destPos + k);
    }
  }
  
  public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
    double val = src.getDouble(field);
    dest.setDouble(field,val);
  }
  
  public String toString() {
    return "double";
  }
  
  public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
    double value = srcHeap.readDouble(src);
    destHeap.writeDouble(dest ,value);
  }
}
