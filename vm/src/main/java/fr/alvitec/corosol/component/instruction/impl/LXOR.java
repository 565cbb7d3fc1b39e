/*
 * Implements lxor. exec pops two longs from the current frame and pushes their bitwise exclusive
 * or.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LXOR implements JInstruction.LXOR {
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LXOR.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value2 = frame.popLong();
		long value1 = frame.popLong();
		// Operand order does not change the result: for 0b1100 and 0b1010 the pushed value is
		// 0b0110.
		frame.pushLong(value1 ^ value2);
	}

	public int getOpcode() {
		return 0x83;
	}

	public String toString() {
		return "lxor";
	}
}
