/*
 * Duplicates the two top operand-stack slots by popping them as one long and pushing that long
 * twice, so ..., v2, v1 becomes ..., v2, v1, v2, v1.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Duplicates the two top slots: one long or double, or two category-1 values.
 */
public class Dup2 implements JInstruction.Dup2 {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.Dup2.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Taking both slots as a single long moves them as one unit, the same way Dup_X2 moves the
		// pair below its top value.
		long value = frame.popLong();
		frame.pushLong(value);
		frame.pushLong(value);
	}

	public int getOpcode() {
		return 0x5c;
	}

	@Override
	public String toString() {
		return "dup2";
	}
}
