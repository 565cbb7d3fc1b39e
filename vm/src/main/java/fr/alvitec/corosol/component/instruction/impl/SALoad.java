/*
 * Implements saload. It pops an index and a short array from the current frame, checks both, and
 * pushes the selected element widened to int.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class SALoad implements JInstruction.SALoad {

	public void configure(JVirtualMachine jvm) {
		//nothing to do
	}

	public Class getComponentClass() {
		return JInstruction.SALoad.class;
	}

	public void replace(JVMComponent component) {
	}

	/**
	 * Do not change order of the operand
	 */
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The index was pushed after the array reference, so it comes off first; swapping these
		// pops would pop the int as the array.
		int index = frame.popInt();
		JArray array = (JArray) frame.popReference();
		if (array == null) {
			throw new NullPointerException();
		}
		// Valid indexes are 0..length-1, so with length 3 an index of 3 or -1 throws with the
		// index as the message.
		if (index < 0 || index >= array.length()) {
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		}
		frame.pushInt(array.getShort(index));
	}

	public int getOpcode() {
		return 0x35;
	}

	@Override
	public String toString() {
		return "saload";
	}
}
