/*
 * Implements newarray. exec reads a one-byte type tag, maps it to a primitive class through a
 * static table, pops an int length and pushes a heap-allocated array of that primitive type. The
 * allocator is obtained in configure, which has to run before exec.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JHeapAllocator;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

import java.util.HashMap;
import java.util.Map;

public class NewArray implements JInstruction.NewArray {
	private JClass componentType;
	private JHeapAllocator allocator;
	/**
	 * Shared by all instances and filled once by the static block, with Integer tags as keys and
	 * JPrimitiveClass constants as values.
	 */
	private static Map types = new HashMap();
	
	static {
//	      4	T_BOOLEAN
//	      5	T_CHAR
//	      6	T_FLOAT
//	      7	T_DOUBLE
//	      8	T_BYTE
//	      9	T_SHORT
//	     10	T_INT
//	     11	T_LONG
		
		types.put(new Integer(8), JPrimitiveClass.BYTE);	
		types.put(new Integer(4), JPrimitiveClass.BOOLEAN);	
		types.put(new Integer(5), JPrimitiveClass.CHAR);	
		types.put(new Integer(7), JPrimitiveClass.DOUBLE);	
		types.put(new Integer(6), JPrimitiveClass.FLOAT);	
		types.put(new Integer(10), JPrimitiveClass.INT);	
		types.put(new Integer(11), JPrimitiveClass.LONG);	
		types.put(new Integer(9), JPrimitiveClass.SHORT);	
	}
	
	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
		allocator = (JHeapAllocator) jvm.getComponent(JHeapAllocator.class);
	}

	public Class getComponentClass() {
		return JInstruction.NewArray.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The tag is read as a signed byte, and the table covers tags 4 to 11, so any other value,
		// including a negative one, finds no entry.
		int atype = thread.getOperandInput().readByte();	
		JClass componentType = (JClass) types.get(new Integer(atype));
		// An unmapped tag, for example 3, ends exec with RuntimeException before the length is
		// popped.
		if (componentType == null) {
			throw new RuntimeException("Unknown component type tag :" + atype);
		}
		
		JStackFrame frame = thread.getCurrentFrame();
		int length = frame.popInt();
		frame.pushReference(allocator.allocateArray(componentType, length));
	}

	public int getOpcode() {
		return 0xbc;
	}

	public String toString() {
		return "newarray";
	}
}
