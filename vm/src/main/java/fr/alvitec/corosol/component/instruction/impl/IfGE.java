/*
 * Implements the branch taken when an int is not negative. exec reads a signed 16-bit offset, pops
 * one int and applies incPC only if that int is at least 0.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IfGE implements JInstruction.IfGE {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfGE.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The offset is consumed whether or not the branch happens. readShort yields a signed
		// value, so a negative offset branches backward.
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		int value = frame.popInt();

		// Zero counts as taken here: 0 branches and -1 falls through.
		if (value >= 0) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0x9c;
	}
	
	@Override
	public String toString() {
		return "ifge";
	}
}
