/*
 * Implements sastore. It pops a value, an index and a short array in that order, checks for null
 * and bounds, and writes the value truncated to short.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class SAStore implements JInstruction.SAStore {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
		//nothing to do
	}

	public Class getComponentClass() {
		return JInstruction.SAStore.class;
	}

	public void replace(JVMComponent component) {
	}

	/**
	 * Do not change order
	 */
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The cast keeps only the low 16 bits, so an int of 70000 is stored as 4464.
		short value = (short) frame.popInt();
		int index = frame.popInt();
		JArray array = (JArray) frame.popReference();
		if (array == null) {
			throw new NullPointerException();
		}
		// Both checks run before the write, so a store that fails leaves the array unchanged.
		if (index < 0 || index >= array.length()) {
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		}
		array.setShort(value, index);
	}

	public int getOpcode() {
		return 0x56;
	}

	@Override
	public String toString() {
		return "sastore";
	}
}
