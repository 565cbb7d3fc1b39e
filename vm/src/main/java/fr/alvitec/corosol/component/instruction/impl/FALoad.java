/*
 * Reads one element of a float array: exec pops the index and the array reference, checks both,
 * then pushes the element fetched with getFloat.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops an index and a float array and pushes the element.
 */
public class FALoad implements JInstruction.FALoad {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.FALoad.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The index is popped first because it sits above the array reference on the stack.
		int index = frame.popInt();
		JArray array = (JArray) frame.popReference();
		// The null check comes before the bounds check, so a null array with any index raises
		// NullPointerException, not an index error.
		if (array == null)
			throw new NullPointerException();
		// Valid indices run from 0 to length minus 1: for a length-3 array, index 3 or -1 throws
		// with the index as message, and both operands are already popped.
		if (index < 0 || index >= array.length())
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		frame.pushFloat(array.getFloat(index));
	}

	public int getOpcode() {
		return 0x30;
	}

	@Override
	public String toString() {
		return "faload";
	}
}
