/*
 * Moves boolean values between the places the virtual machine keeps them: the operand stack, where
 * a boolean is an int, host Boolean objects, instance fields, static fields reached through host
 * reflection, array elements and raw heap positions. Each operation reads with one typed accessor
 * and writes with the matching one.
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
 * Primitive class for descriptor "Z", the Java boolean type. On the operand stack a boolean is
 * the int 1 or 0.
 */
public class BooleanClass extends JPrimitiveClass {

  public BooleanClass() {
    super("Z");
  }

  public Class getNativeClass() {
    return Boolean.TYPE;
  }

  public void push(Object o, JStackFrame frame) {
    Boolean val = (Boolean)o;
    // The argument must be a Boolean, or the cast throws ClassCastException; true goes on the
    // stack as 1 and false as 0.
    frame.pushInt(val.booleanValue() ? 1 : 0);
  }

  public JHeapObject pop(JStackFrame frame) {
    // Any nonzero int reads as true, e.g. 2 gives true, and the result is wrapped in a non-native
    // JHeapObject whose host form is a Boolean.
    final boolean value = frame.popInt() != 0;
    return new JHeapObject() {
      public JClass getType() {
        return BooleanClass.this;
      }
      public boolean isNative() {
        return false;
      }
      public Object getNativeObject() {
        return Boolean.valueOf(value);
      }
    };
  }

  /**
   * Returns 1, the same value ByteClass and CharClass return.
   */
  public int getComputationalType() {
    return 1;
  }

  public void doPutfield(JStackFrame frame, JField field) {
    // The value is popped before the instance because putfield leaves the value above the object
    // reference on the stack.
    boolean value = frame.popInt() != 0;
    JClassInstance object = (JClassInstance)frame.popReference();
    object.setBoolean(field, value);
  }

  public void doGetfield(JStackFrame frame, JField field) {
    JClassInstance object = (JClassInstance)frame.popReference();
    frame.pushInt(object.getBoolean(field) ? 1 : 0);
  }

  public void doPutstatic(JStackFrame frame, JField field) {
    boolean value = frame.popInt() != 0;
    Field f = field.getNativeField();
    // setAccessible lets reflection reach static fields that are not public; the null receiver is
    // ignored by reflection for a static field.
    f.setAccessible(true);
    try {
      f.setBoolean(null, value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public void doGetstatic(JStackFrame frame, JField field) {
    Field f = field.getNativeField();
    f.setAccessible(true);
    try {
      frame.pushInt(f.getBoolean(null) ? 1 : 0);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos, int length) {
    for(int i = 0; i < length; i++) {
      // When srcPos < destPos elements go from last to first, so an overlapping copy in one array
      // reads each element before overwriting it; e.g. srcPos 0, destPos 2, length 3 gives k = 2,
      // 1, 0, so dest[4] gets src[2] first.
      int k = srcPos < destPos ? length - 1 - i : i;
      boolean value = src.getBoolean(srcPos + k);
      dest.setBoolean(value, destPos + k);
    }
  }

  public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
    boolean val = src.getBoolean(field);
    dest.setBoolean(field, val);
  }

  public String toString() {
    return "boolean";
  }

  public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
    boolean value = srcHeap.readBoolean(src);
    destHeap.writeBoolean(dest, value);
  }
}
