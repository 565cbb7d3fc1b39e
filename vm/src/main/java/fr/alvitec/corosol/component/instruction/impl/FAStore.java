/*
 * Stores into one element of a float array: exec pops the value, the index and the array reference
 * in that order, checks the reference and the index, then calls setFloat.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a float, an index and a float array and stores the float.
 */
public class FAStore implements JInstruction.FAStore {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.FAStore.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		float value = frame.popFloat();
		int index = frame.popInt();
		JArray array = (JArray) frame.popReference();
		// Both checks run before setFloat, so a null array or a bad index leaves the array
		// unchanged; all three operands are popped either way.
		if (array == null)
			throw new NullPointerException();
		if (index < 0 || index >= array.length())
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		// setFloat takes the value first and the index second, the reverse of their order on the
		// stack.
		array.setFloat(value, index);
	}

	public int getOpcode() {
		return 0x51;
	}

	@Override
	public String toString() {
		return "fastore";
	}
}
