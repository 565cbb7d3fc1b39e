/*
 * Inserts a copy of the two top slots beneath the next two: ..., v4, v3, v2, v1 becomes ..., v2,
 * v1, v4, v3, v2, v1.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Copies the two top slots below the two slots under them.
 */
public class Dup2_X2 implements JInstruction.Dup2_X2 {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.Dup2_X2.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Four slots are popped as two longs, top pair first; pushing value1, value2, value1 puts
		// the lower pair back between the two copies of the top pair.
		long value1 = frame.popLong();
		long value2 = frame.popLong();
		frame.pushLong(value1);
		frame.pushLong(value2);
		frame.pushLong(value1);
	}

	public int getOpcode() {
		return 0x5e;
	}

	@Override
	public String toString() {
		return "dup2_x2";
	}
}
