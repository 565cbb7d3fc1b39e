/*
 * Implements the branch taken when an int is zero. exec reads a signed 16-bit offset, pops one int
 * and applies incPC with that offset only if the popped value is 0.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IfEq implements JInstruction.IfEq {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfEq.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The offset is read first and unconditionally, so a non-zero value just falls through
		// past the operand bytes.
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		int value = frame.popInt();

		if (value == 0) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0x99;
	}
	
	@Override
	public String toString() {
		return "ifeq";
	}
}
