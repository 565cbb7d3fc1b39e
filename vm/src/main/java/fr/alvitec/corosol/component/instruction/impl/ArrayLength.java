/*
 * Executes arraylength on the current frame: one reference is consumed and one int replaces it, so
 * the stack depth stays the same.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops an array and pushes its length.
 */
public class ArrayLength implements JInstruction.ArrayLength {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.ArrayLength.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		JArray array = (JArray) frame.popReference();
		// The test comes after the pop, so a null reference is already off the stack when
		// NullPointerException is thrown.
		if (array == null)
			throw new NullPointerException();
		frame.pushInt(array.length());
	}

	public int getOpcode() {
		// 0xbe is 190, ArrayLength's slot in the factory's table, just after ANewArray at 189.
		return 0xbe;
	}

	@Override
	public String toString() {
		return "arraylength";
	}
}
