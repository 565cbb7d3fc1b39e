/*
 * Implements bitwise int OR. exec pops the top two ints of the current frame's operand stack and
 * replaces them with their OR, reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IOR implements JInstruction.IOR {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IOR.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// Each bit is set if it is set in either operand, so 12 | 10 (1100 | 1010) pushes 14
		// (1110).
		frame.pushInt(value1 | value2);
	}

	public int getOpcode() {
		return 0x80;
	}

	@Override
	public String toString() {
		return "ior";
	}
}
