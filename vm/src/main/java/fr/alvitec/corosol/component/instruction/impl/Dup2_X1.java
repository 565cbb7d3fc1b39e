/*
 * Inserts a copy of the two top slots beneath the category-1 value under them: ..., v3, v2, v1
 * becomes ..., v2, v1, v3, v2, v1.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Copies the two top slots below the category-1 value under them.
 */
public class Dup2_X1 implements JInstruction.Dup2_X1 {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.Dup2_X1.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The pair v2, v1 is popped as one long, then v3 as an int; pushing pair, v3, pair puts
		// the copy three slots down, and moving v3 as an int keeps a reference intact as in Dup.
		long value1 = frame.popLong();
		int value2 = frame.popInt();
		frame.pushLong(value1);
		frame.pushInt(value2);
		frame.pushLong(value1);
	}

	public int getOpcode() {
		return 0x5d;
	}

	@Override
	public String toString() {
		return "dup2_x1";
	}
}
