/*
 * Presents an existing Java array as a JArray, so interpreted code indexes it through
 * java.lang.reflect.Array instead of the simulated heap. Element reads and writes go straight to
 * the wrapped array, and references are wrapped and unwrapped through the reference manager. The
 * array takes no heap space: layout and position setters do nothing and its size is zero.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JArrayLayout;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JVirtualMachine;

import java.lang.reflect.Array;

public class NativeArray implements JArray {
	private Object array;
	private JClass type;
	private JReferenceManager referenceManager;

	/**
	 * Needs the Corosol virtual machine to hold a class loader and a reference manager; the type
	 * is loaded by the array's runtime class name, and a null array throws NullPointerException at
	 * getClass.
	 */
	public NativeArray(Object array) {
		this.array = array;
		JVirtualMachine jvm = Corosol.getVirtualMachine();
		JClassLoader loader = (JClassLoader) jvm
				.getComponent(JClassLoader.class);
		this.type = loader.loadClass(array.getClass().getName());
		this.referenceManager = (JReferenceManager) jvm
				.getComponent(JReferenceManager.class);
	}

	public Object getNativeObject() {
		return array;
	}

	public int length() {
		return Array.getLength(array);
	}

	public JClass getType() {
		return type;
	}

	public JClass getComponentType() {
		return type.getComponentType();
	}

	/**
	 * Like java.lang.reflect.Array, each accessor throws ArrayIndexOutOfBoundsException for a bad
	 * index and IllegalArgumentException when the element type does not match.
	 */
	public boolean getBoolean(int index) {
		return Array.getBoolean(array, index);
	}

	public void setBoolean(boolean value, int index) {
		Array.setBoolean(array, index, value);
	}

	public byte getByte(int index) {
		return Array.getByte(array, index);
	}

	public void setByte(byte value, int index) {
		Array.setByte(array, index, value);
	}

	public char getChar(int index) {
		return Array.getChar(array, index);
	}

	public void setChar(char value, int index) {
		Array.setChar(array, index, value);
	}

	public double getDouble(int index) {
		return Array.getDouble(array, index);
	}

	public void setDouble(double value, int index) {
		Array.setDouble(array, index, value);
	}

	public float getFloat(int index) {
		return Array.getFloat(array, index);
	}

	public void setFloat(float value, int index) {
		Array.setFloat(array, index, value);
	}

	public int getInt(int index) {
		return Array.getInt(array, index);
	}

	public void setInt(int value, int index) {
		Array.setInt(array, index, value);
	}

	public long getLong(int index) {
		return Array.getLong(array, index);
	}

	public void setLong(long value, int index) {
		Array.setLong(array, index, value);
	}

	public short getShort(int index) {
		return Array.getShort(array, index);
	}

	public void setShort(short value, int index) {
		Array.setShort(array, index, value);
	}

	public JHeapObject getObject(int index) {
		// Array.get boxes a primitive element before the reference manager wraps it.
		Object obj = Array.get(array, index);
		return referenceManager.wrapNativeObject(obj);
	}

	public void setObject(JHeapObject object, int index) {
		// A null reference is stored as null; any other object is unwrapped to its native object
		// first.
		if (object == null) {
			Array.set(array, index, null);
		} else {
			Array.set(array, index, object.getNativeObject());
		}
	}

	public boolean isNative() {
		return true;
	}

	public void setLayout(JArrayLayout layout) {

	}

	/**
	 * There is no heap position, so reading one throws.
	 */
	public int getPosition() {
		throw new RuntimeException();
	}

	public void setPosition(int pos) {

	}

	public int getSize() {
		return 0;
	}
}
