/*
 * Presents an existing Java object as a JClassInstance, reading and writing its fields through
 * java.lang.reflect.Field instead of a heap layout. Each typed getter and setter asks the JField
 * for its native Field, makes it accessible and applies the reflective call to the wrapped object,
 * turning IllegalAccessException into RuntimeException. Object-valued fields are wrapped on read
 * and unwrapped on write through the reference manager. The instance takes no heap space, so
 * layout and position are ignored and its size is zero.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JClassLayout;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JVirtualMachine;

import java.lang.reflect.Field;

public class NativeClassInstance implements JClassInstance {
	private Object object;
	private JClass type;
	private JReferenceManager referenceManager;

	/**
	 * Looks up the class loader and reference manager in the Corosol virtual machine and loads the
	 * type by the object's runtime class name; a null object throws NullPointerException at
	 * getClass.
	 */
	public NativeClassInstance(Object object) {
		this.object = object;
		JVirtualMachine jvm = Corosol.getVirtualMachine();
		JClassLoader loader = (JClassLoader) jvm
				.getComponent(JClassLoader.class);
		this.type = loader.loadClass(object.getClass().getName());
		this.referenceManager = (JReferenceManager) jvm
				.getComponent(JReferenceManager.class);
	}
	
	/**
	 * Ignored, because fields are reached by reflection, not by offsets from a layout.
	 */
	public void setLayout(JClassLayout layout) {
		
	}
	
	/**
	 * The object has no heap position, so asking for one throws.
	 */
	public int getPosition() {
		throw new RuntimeException();
	}
	
	public void setPosition(int pos) {
		
	}

	public int getSize() {
		return 0;
	}

	public Object getNativeObject() {
		return object;
	}

	public JClass getType() {
		return type;
	}

	/**
	 * setAccessible is called again on every access, so private or package-private fields can be
	 * read too. Reflection throws IllegalArgumentException if the object is not an instance of the
	 * field's declaring class.
	 */
	public byte getByte(JField field) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			return nativeField.getByte(object);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean getBoolean(JField field) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			return nativeField.getBoolean(object);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public char getChar(JField field) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			return nativeField.getChar(object);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public short getShort(JField field) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			return nativeField.getShort(object);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Field.getInt widens narrower fields, so a byte, short or char field can be read here, while
	 * a long field throws IllegalArgumentException.
	 */
	public int getInt(JField field) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			return nativeField.getInt(object);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public float getFloat(JField field) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			return nativeField.getFloat(object);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public long getLong(JField field) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			return nativeField.getLong(object);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public double getDouble(JField field) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			return nativeField.getDouble(object);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public JHeapObject getObject(JField field) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			// Field.get boxes a primitive field before the reference manager wraps it.
			Object obj = nativeField.get(object);
			return referenceManager.wrapNativeObject(obj);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setByte(JField field, byte value) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			nativeField.setByte(object, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setBoolean(JField field, boolean value) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			nativeField.setBoolean(object, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setChar(JField field, char value) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			nativeField.setChar(object, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setShort(JField field, short value) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			nativeField.setShort(object, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Field.setInt widens the value into a long, float or double field, but a narrower field such
	 * as short throws IllegalArgumentException.
	 */
	public void setInt(JField field, int value) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			nativeField.setInt(object, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setFloat(JField field, float value) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			nativeField.setFloat(object, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setLong(JField field, long value) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			nativeField.setLong(object, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setDouble(JField field, double value) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			nativeField.setDouble(object, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void setObject(JField field, JHeapObject value) {
		Field nativeField = field.getNativeField();
		nativeField.setAccessible(true);
		try {
			// A null value clears the field; otherwise the native object behind the heap object is
			// stored, and it must be assignable to the field's type or reflection throws
			// IllegalArgumentException.
			if (value == null) {
				nativeField.set(object, null);
			} else {
				nativeField.set(object, value.getNativeObject());
			}
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public boolean isNative() {
		return true;
	}

	@Override
	public String toString() {
		return object.toString();
	}
}
