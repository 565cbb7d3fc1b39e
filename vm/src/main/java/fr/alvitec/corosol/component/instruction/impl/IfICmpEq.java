/*
 * Implements the branch on two equal ints. exec reads a signed 16-bit offset, pops two ints and
 * applies incPC with that offset only when they are equal.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IfICmpEq implements JInstruction.IfICmpEq {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfICmpEq.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The offset is read first and on every call, so the operand bytes are consumed whether
		// the ints match or not.
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// Equality is symmetric, so the pop order does not affect this test. It is kept the same
		// as in the ordered comparisons, where value2 is the top of the stack.
		if (value1 == value2) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0x9f;
	}
	
	@Override
	public String toString() {
		return "if_icmpeq";
	}
}
