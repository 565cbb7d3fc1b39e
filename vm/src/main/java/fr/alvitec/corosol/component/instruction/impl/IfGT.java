/*
 * Implements the branch taken when an int is strictly positive. exec reads a signed 16-bit offset,
 * pops one int and applies incPC with that offset only if the int is above 0.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IfGT implements JInstruction.IfGT {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfGT.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The offset is read before the pop and on every call, so the operand bytes are skipped
		// even when the branch is not taken.
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		int value = frame.popInt();

		// Zero does not branch here, unlike the greater-or-equal test: 1 branches, while 0 and
		// negatives fall through.
		if (value > 0) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0x9d;
	}
	
	@Override
	public String toString() {
		return "ifgt";
	}
}
