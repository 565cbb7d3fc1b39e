/*
 * Describes the primitive long type for the interpreter, moving long values between stack frames,
 * instance fields, static fields reached through reflection, arrays and raw heap positions. Each
 * operation reads one long from its source and writes it to its target.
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

public class LongClass extends JPrimitiveClass {
	public LongClass() {
		super("J");
	}

	public Class getNativeClass() {
		return Long.TYPE;
	}
	
	public void push(Object value, JStackFrame frame) {
		Long val = (Long) value;
		frame.pushLong(val.longValue());
	}

	/**
	 * Pops a long from the frame and returns it as a non-native heap object whose type is this
	 * class and whose native object is a boxed Long.
	 */
	public JHeapObject pop(JStackFrame frame) {
		long value = frame.popLong();

		return new JHeapObject() {
			public JClass getType() {
				return LongClass.this;
			}

			public boolean isNative() {
				return false;
			}

			public Object getNativeObject() {
				return new Long(value);
			}
		};
	}

	public int getComputationalType() {
		return 2;
	}

	/**
	 * The value is popped before the reference because putfield leaves the value above the object
	 * reference on the operand stack.
	 */
	public void doPutfield(JStackFrame frame, JField field) {
		long value = frame.popLong();
		JClassInstance object = (JClassInstance) frame.popReference();
		object.setLong(field, value);
	}

	public void doGetfield(JStackFrame frame, JField field) {
		JClassInstance object = (JClassInstance) frame.popReference();
		long value = object.getLong(field);
		frame.pushLong(value);
	}

	public void doPutstatic(JStackFrame frame, JField field) {
		long value = frame.popLong();

		Field f = field.getNativeField();

		// assuming static
		f.setAccessible(true);

		try {
			// Reflection accepts a null target only for a static field; for an instance field
			// setLong throws NullPointerException.
			f.setLong(null, value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void doGetstatic(JStackFrame frame, JField field) {
		Field f = field.getNativeField();

		// assuming static
		f.setAccessible(true);
		try {
			// Uses the same null target as doPutstatic; a field type that cannot widen to long
			// makes getLong throw IllegalArgumentException.
			long value = f.getLong(null);
			frame.pushLong(value);
		} catch (IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos,
			int length) {

		// Copies one long at a time, from the highest index down when the destination lies above
		// the source, so an overlapping copy within one array reads each value before overwriting
		// it.
		for (int i = 0; i < length; i++) {
			int k = srcPos < destPos ? length - 1 - i : i;
			long value = src.getLong(srcPos + k);
			dest.setLong(value, destPos + k);
		}
	}

	public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
		long val = src.getLong(field);
		dest.setLong(field, val);
	}

	@Override
	public String toString() {
		return "long";
	}

	/**
	 * Copies one long between heap positions; when destHeap is a JTypedHeap, the write also tags
	 * dest with "J".
	 */
	public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
		long value = srcHeap.readLong(src);
		destHeap.writeLong(dest, value);
	}
}
