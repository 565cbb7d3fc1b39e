/*
 * Implements a conditional branch on reference identity. exec reads a signed 16-bit offset, pops
 * two references and moves the thread's program counter by that offset only when both refer to the
 * same object.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IfACmpEq implements JInstruction.IfACmpEq {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfACmpEq.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The offset is read before the pops and on every call, so the operand bytes are consumed
		// whether or not the branch is taken.
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		Object value2 = frame.popReference();
		Object value1 = frame.popReference();

		// The comparison is by identity (==) and not by equals, so two null references count as
		// equal.
		if (value1 == value2) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0xA5;
	}
	
	@Override
	public String toString() {
		return "if_acmpeq";
	}
}
