package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops an index and a byte or boolean array and pushes the element as an int.
 */
public class BALoad implements JInstruction.BALoad {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.BALoad.class;
	}

	public void replace(JVMComponent component) {
	}

	/**
	 * A byte element widens with sign extension, so a stored (byte) 0xFF pushes -1.
	 */
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The index sits above the array reference, so it comes off first.
		int index = frame.popInt();
		JArray array = (JArray) frame.popReference();
		if (array == null)
			throw new NullPointerException();
		// Null is checked before bounds. An index equal to the length is already out of range,
		// hence >=.
		if (index < 0 || index >= array.length())
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		// baload serves both byte and boolean arrays; a boolean is pushed as 1 or 0.
		if (array.getComponentType() == JPrimitiveClass.BOOLEAN)
			frame.pushInt(array.getBoolean(index) ? 1 : 0);
		else
			frame.pushInt(array.getByte(index));
	}

	public int getOpcode() {
		return 0x33;
	}

	@Override
	public String toString() {
		return "baload";
	}
}
