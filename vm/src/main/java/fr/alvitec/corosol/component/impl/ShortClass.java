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
 * Implementation of <code>short</code> primitive class represenation.
 * 
 * @see fr.alvitec.corosol.component.JPrimitiveClass
 * @see fr.alvitec.corosol.component.JClass
 * 
 */
public class ShortClass extends JPrimitiveClass {

	public ShortClass() {
		// The descriptor letter "S" names this primitive type in field and method descriptors.
		super("S");
	}

	@Override
	public Class getNativeClass() {
		return short.class;
	}

	/**
	 * Push an object to the stack.
	 * <p>
	 * The input object is assumed to be an instance of <code>Short</code>
	 * class.
	 * </p>
	 */
	@Override
	public void push(Object value, JStackFrame frame) {
		Short val = (Short) value;
		// A short occupies one int slot on the operand stack, widened with its sign kept, so -1 is
		// pushed as the int -1.
		frame.pushInt(val.shortValue());
	}

	@Override
	public JHeapObject pop(JStackFrame frame) {
		// Narrowing keeps only the low 16 bits, so an int of 65535 comes back as -1.
		final short value = (short) frame.popInt();
		// The popped value is captured in a non-native heap object whose native form is a fresh
		// Short.
		return new JHeapObject() {

			@Override
			public JClass getType() {
				return ShortClass.this;
			}

			@Override
			public boolean isNative() {
				return false;
			}

			@Override
			public Object getNativeObject() {
				return new Short(value);
			}

		};
	}

	@Override
	public int getComputationalType() {
		// A short takes one stack slot, as int, float and references do; long and double take two.
		return 1;
	}

	@Override
	public void doPutfield(JStackFrame frame, JField field) {
		// The value sits above the object reference, so it must be popped first.
		short value = (short) frame.popInt();
		JClassInstance object = (JClassInstance) frame.popReference();
		object.setShort(field, value);
	}

	@Override
	public void doGetfield(JStackFrame frame, JField field) {
		JClassInstance object = (JClassInstance) frame.popReference();
		// The short is widened to int because the operand stack holds only int slots.
		int value = object.getShort(field);
		frame.pushInt(value);
	}

	@Override
	public void doPutstatic(JStackFrame frame, JField field) {
		short value = (short) frame.popInt();
		Field f = field.getNativeField();
		// Access checks are disabled so that private or protected static fields can also be
		// written.
		f.setAccessible(true);
		try {
			// A null target is used because the field is static.
			f.setShort(null, value);
		} catch (final IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void doGetstatic(JStackFrame frame, JField field) {
		Field f = field.getNativeField();
		f.setAccessible(true);
		try {
			int value = f.getShort(null);
			frame.pushInt(value);
		} catch (final IllegalAccessException e) {
			throw new RuntimeException(e);
		}
	}

	@Override
	public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos,
			int length) {
		// Elements are copied one at a time, from the highest index down when the destination lies
		// above the source, so an overlapping copy within one array reads each value before it is
		// overwritten.
		for (int i = 0; i < length; i++) {
			int k = srcPos < destPos ? length - 1 - i : i;
			short value = src.getShort(srcPos + k);
			dest.setShort(value, destPos + k);
		}
	}

	@Override
	public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
		short val = src.getShort(field);
		dest.setShort(field, val);
	}

	@Override
	public String toString() {
		return "short";
	}

	@Override
	public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
		short value = srcHeap.readShort(src);
		destHeap.writeShort(dest, value);

	}
}
