/*
 * Implements a conditional branch on reference inequality. exec reads a signed 16-bit offset, pops
 * two references and moves the program counter by that offset only when they are different
 * objects.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IfACmpNE implements JInstruction.IfACmpNE {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfACmpNE.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The offset operand is consumed on every call, before the pops, so execution continues
		// past it when no branch is taken.
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		Object value2 = frame.popReference();
		Object value1 = frame.popReference();

		// The comparison is by identity, so two distinct objects that are equal by value still
		// cause the branch.
		if (value1 != value2) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0xA6;
	}
	
	@Override
	public String toString() {
		return "if_acmpne";
	}
}
