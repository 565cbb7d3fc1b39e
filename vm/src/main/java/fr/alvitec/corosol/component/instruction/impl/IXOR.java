/*
 * Implements bitwise int exclusive OR. exec pops the top two ints of the current frame's operand
 * stack and pushes their XOR, reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IXOR implements JInstruction.IXOR {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IXOR.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// A bit is set where exactly one operand has it set, so 12 ^ 10 pushes 6. XORing a value
		// with itself gives 0.
		frame.pushInt(value1 ^ value2);
	}

	public int getOpcode() {
		return 0x82;
	}

	@Override
	public String toString() {
		return "ixor";
	}
}
