/*
 * Handles the int primitive type for the interpreter. It carries int values between a frame's
 * operand stack, instance fields, static fields through reflection, arrays and heap addresses; an
 * int takes one slot.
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
 * A primitive implementation of an Java integer.
 */
public class IntClass extends JPrimitiveClass {

  public IntClass() {
    super("I");
  }
  
  public Class getNativeClass() {
    return Integer.TYPE;
  }
  
  /**
   * Expects a boxed Integer; another type raises ClassCastException.
   */
  public void push(Object o, JStackFrame frame) {
    Integer val = (Integer)o;
    frame.pushInt(val.intValue());
  }

  /**
   * Pops the int and returns it wrapped as a non-native heap object whose native object is a new
   * Integer and whose type is this class.
   */
  public JHeapObject pop(final JStackFrame frame) {
    final int value = frame.popInt();
    return new JHeapObject() {
      public JClass getType() {
        return IntClass.this;
      }
      public boolean isNative() {
        return false;
      }
      public Object getNativeObject() {
        return new Integer(value);
      }
    };
  }

  /**
   * One slot; the stack's slot size is itself the heap's size of an int.
   */
  public int getComputationalType() {
    return 1;
  }
  
  public void doPutfield(JStackFrame frame, JField field) {
    // The value is popped before the object reference because it was pushed after it.
    int value = frame.popInt();
    JClassInstance object = (JClassInstance)frame.popReference();
    object.setInt(field,value);
  }
  
  public void doGetfield(JStackFrame frame, JField field) {
    JClassInstance object = (JClassInstance)frame.popReference();
    int value = object.getInt(field);
    frame.pushInt(value);
  }
  
  public void doPutstatic(JStackFrame frame, JField field) {
    int value = frame.popInt();
    Field f = field.getNativeField();
    // The native field is made accessible so that non-public statics can be written; the null
    // receiver suits static fields, and failures are rethrown unchecked.
    f.setAccessible(true);
    try {
      f.setInt(null, value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
  
  public void doGetstatic(JStackFrame frame, JField field) {
    Field f = field.getNativeField();
    f.setAccessible(true);
    try {
      // The value read reflectively from the host field is pushed as one slot.
      int value = f.getInt(null);
      frame.pushInt(value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * Copies elements one at a time, from the highest index down when the destination lies above the source.
   */
  public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos, int length) {
    for(int i = 0; i < length; i++) {
      // Example: srcPos 1, destPos 3, length 2 gives k = 1, 0, so dest[4] gets src[2] before
      // dest[3] gets src[1].
      int k = srcPos < destPos ? length - 1 - i : i;
      int value = src.getInt(srcPos + k);
      dest.setInt(value, destPos + k);
    }
  }
  
  public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
    int val = src.getInt(field);
    dest.setInt(field,val);
  }
  
  public String toString() {
    return "int";
  }
  
  public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
    // Reads from one heap address and writes to another, possibly in a different heap.
    int value = srcHeap.readInt(src);
    destHeap.writeInt(dest ,value);
  }
}
