/*
 * Implements lshr. exec pops an int shift count and a long from the current frame, then pushes the
 * long shifted right with its sign bit copied into the high bits.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LShR implements JInstruction.LShR {
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LShR.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();

		int value2 = frame.popInt();
		long value1 = frame.popLong();

		// bit mask
		int s = value2 & 0x3f;
		// Only the low six bits of the count are used, so a count of 65 shifts by 1 and a count of
		// 64 shifts by 0.
		frame.pushLong(value1 >> s);
	}

	public int getOpcode() {
		return 0x7b;
	}

	public String toString() {
		return "lshr";
	}
}
