package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JStackFrame;

/**
 * Implementation of <code>void</code> primitive class represenation.
 * <p>
 * Some method of this class play no role (like the push method), because in
 * fact the concept of "Void object" does not exist: the void type is used
 * only as a return type. Thus, pop, field, array and copy methods raise an
 * exception.
 * </p>
 * 
 * @see fr.alvitec.corosol.component.JPrimitiveClass
 * @see fr.alvitec.corosol.component.JClass
 * 
 */
public class VoidClass extends JPrimitiveClass {

	public VoidClass() {
		// The descriptor letter "V" marks a void return type.
		super("V");
	}
	
	@Override
	public Class getNativeClass() {
		return void.class;
	}

	@Override
	public void push(Object value, JStackFrame frame) {
		// do nothing
	}

	@Override
	public JHeapObject pop(JStackFrame frame) {
		// there are no void object according to precedent comment
		throw new RuntimeException("should not be called");
	}

	@Override
	public void doPutfield(JStackFrame frame, JField field) {
		// there are no void object according to precedent comment
		throw new RuntimeException("should not be called");
	}

	@Override
	public void doGetfield(JStackFrame frame, JField field) {
		// there are no void object according to precedent comment
		throw new RuntimeException("should not be called");
	}

	@Override
	public void doPutstatic(JStackFrame frame, JField field) {
		// there are no void object according to precedent comment
		throw new RuntimeException("should not be called");
	}

	@Override
	public void doGetstatic(JStackFrame frame, JField field) {
		// there are no void object according to precedent comment
		throw new RuntimeException("should not be called");
	}

	@Override
	public int getComputationalType() {
		// This returns 1 even though void takes no stack slot; callers that sum slots across
		// parameter types would count one slot for void.
		return 1;
	}

	@Override
	public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos,
			int length) {
		// there are no void object according to precedent comment
		throw new RuntimeException("should not be called");
	}

	@Override
	public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
		// there are no void object according to precedent comment
		throw new RuntimeException("should not be called");
	}

	@Override
	public String toString() {
		return "void";
	}

	@Override
	public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
	    // No void value can be held in a heap, so there is nothing to copy.
	    throw new RuntimeException("should not be called");
	}
}
