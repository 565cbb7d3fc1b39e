/*
 * Implements the int remainder. exec pops a divisor and then a dividend from the current frame's
 * operand stack and pushes the remainder, reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IRem implements JInstruction.IRem {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IRem.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// value2 was pushed last and is the divisor, so the two pops must stay in this order.
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// Java % keeps the dividend's sign, so -7 % 3 is -1. A zero divisor throws
		// ArithmeticException out of exec.
		frame.pushInt(value1 % value2);
	}

	public int getOpcode() {
		return 0x70;
	}
	
	@Override
	public String toString() {
		return "irem";
	}
}
