/*
 * Implements lsub. exec pops two longs from the current frame and pushes their difference as a
 * long.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LSub implements JInstruction.LSub {
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LSub.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value2 = frame.popLong();
		// The value on top of the stack is the right operand, so with 10 pushed and then 3 the
		// result is 10 - 3 = 7; overflow wraps around as Java long arithmetic does.
		long value1 = frame.popLong();
		frame.pushLong(value1 - value2);
	}

	public int getOpcode() {
		return 0x65;
	}

	public String toString() {
		return "lsub";
	}
}
