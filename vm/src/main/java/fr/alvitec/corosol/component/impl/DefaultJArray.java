/*
 * Presents an array stored in a heap through typed element reads and writes, and through a host
 * array copy. A new instance knows only its length; setLayout then supplies the layout, from which
 * it takes the heap, the component type and the array class, and setPosition supplies the starting
 * index. Each element access adds the layout's position for that element to the start and reads or
 * writes the heap with the matching typed call.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JArrayLayout;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JPrimitiveClass;

import java.lang.reflect.Array;

/**
 * An array in the heap: element i lives at the array's position plus the layout position of i.
 * setLayout must be called before any accessor.
 */
public class DefaultJArray implements JArray {

  private int length;
  /**
   * The array class, e.g. "[I", loaded in setLayout; the component type is read from the layout
   * instead.
   */
  private JClass type;
  private JArrayLayout layout;
  private JHeap heap;
  /**
   * Start of the array in the heap, set by setPosition and zero until then.
   */
  private int offset;

  public DefaultJArray(int length) {
    this.length = length;
  }

  /**
   * The heap and the component type are taken from the layout; the array class is loaded from
   * the component type, e.g. "[I" or "[Ljava/lang/String;".
   */
  public void setLayout(JArrayLayout layout) {
    this.layout = layout;
    this.heap = layout.getHeap();
    JClass componentType = layout.getComponentType();
    String name = componentType.getName();
    // Only a plain class name needs wrapping: "java/lang/String" becomes "Ljava/lang/String;",
    // while a primitive "I" or an array name "[I" is already a descriptor, giving "[I" or "[[I".
    if (!componentType.isPrimitive() && !componentType.isArray()) {
      name = "L" + name + ";";
    }
    // The class loader is fetched through the global virtual machine each time the layout is set,
    // so it is the loader registered at that moment.
    JClassLoader loader = (JClassLoader) Corosol.getVirtualMachine().getComponent(JClassLoader.class);
    this.type = loader.loadClass("[" + name);
  }

  public int getPosition() {
    return offset;
  }

  public void setPosition(int index) {
    this.offset = index;
  }

  public int getSize() {
    // Element size times length, e.g. 10 elements of 4 bytes give 40; nothing is added for a
    // header here.
    return layout.getComponentSize() * length;
  }

  public int length() {
    return length;
  }

  public JClass getType() {
    return type;
  }

  public JClass getComponentType() {
    return layout.getComponentType();
  }

  public boolean isNative() {
    return false;
  }

  /**
   * Builds a new host array of the component's host class; references are converted with their
   * own getNativeObject.
   */
  public Object getNativeObject() {
    JClass componentType = getComponentType();
    // A fresh host array on each call, so writes to it do not reach the heap.
    Object array = Array.newInstance(componentType.getNativeClass(), length);
    for (int i = 0; i < length; i++) {
      // Components are matched by identity against the primitive singletons; anything else, a
      // class or an array type, is read as a reference.
      if (componentType == JPrimitiveClass.BOOLEAN) {
        Array.setBoolean(array, i, getBoolean(i));
      } else if (componentType == JPrimitiveClass.BYTE) {
        Array.setByte(array, i, getByte(i));
      } else if (componentType == JPrimitiveClass.CHAR) {
        Array.setChar(array, i, getChar(i));
      } else if (componentType == JPrimitiveClass.SHORT) {
        Array.setShort(array, i, getShort(i));
      } else if (componentType == JPrimitiveClass.INT) {
        Array.setInt(array, i, getInt(i));
      } else if (componentType == JPrimitiveClass.LONG) {
        Array.setLong(array, i, getLong(i));
      } else if (componentType == JPrimitiveClass.FLOAT) {
        Array.setFloat(array, i, getFloat(i));
      } else if (componentType == JPrimitiveClass.DOUBLE) {
        Array.setDouble(array, i, getDouble(i));
      } else {
        JHeapObject object = getObject(i);
        // A null reference stays null; any other becomes its own host form, e.g. a nested array
        // becomes a host array.
        Array.set(array, i, object == null ? null : object.getNativeObject());
      }
    }
    return array;
  }

  public boolean getBoolean(int index) {
    // Address = array start + layout position of the element; no check against length is made
    // here.
    return heap.readBoolean(offset + layout.getPosition(index));
  }

  public void setBoolean(boolean value, int index) {
    heap.writeBoolean(offset + layout.getPosition(index), value);
  }

  public byte getByte(int index) {
    return heap.readByte(offset + layout.getPosition(index));
  }

  public void setByte(byte value, int index) {
    heap.writeByte(offset + layout.getPosition(index), value);
  }

  public char getChar(int index) {
    return heap.readChar(offset + layout.getPosition(index));
  }

  public void setChar(char value, int index) {
    heap.writeChar(offset + layout.getPosition(index), value);
  }

  public short getShort(int index) {
    return heap.readShort(offset + layout.getPosition(index));
  }

  public void setShort(short value, int index) {
    heap.writeShort(offset + layout.getPosition(index), value);
  }

  public int getInt(int index) {
    return heap.readInt(offset + layout.getPosition(index));
  }

  public void setInt(int value, int index) {
    heap.writeInt(offset + layout.getPosition(index), value);
  }

  public long getLong(int index) {
    return heap.readLong(offset + layout.getPosition(index));
  }

  public void setLong(long value, int index) {
    heap.writeLong(offset + layout.getPosition(index), value);
  }

  public float getFloat(int index) {
    return heap.readFloat(offset + layout.getPosition(index));
  }

  public void setFloat(float value, int index) {
    heap.writeFloat(offset + layout.getPosition(index), value);
  }

  public double getDouble(int index) {
    return heap.readDouble(offset + layout.getPosition(index));
  }

  public void setDouble(double value, int index) {
    heap.writeDouble(offset + layout.getPosition(index), value);
  }

  public JHeapObject getObject(int index) {
    return heap.readReference(offset + layout.getPosition(index));
  }

  public void setObject(JHeapObject object, int index) {
    heap.writeReference(offset + layout.getPosition(index), object);
  }
}
