package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops an int and branches by the signed 16-bit offset when it is nonzero.
 */
public class IfNE implements JInstruction.IfNE {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfNE.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The offset is read first so it is consumed even when execution falls through.
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		// The value is popped on both paths, so the stack shrinks by one whether or not the branch
		// is taken.
		int value = frame.popInt();

		// Any nonzero value branches, negatives included. For example, both -1 and 1 jump.
		if (value != 0) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0x9a;
	}

	@Override
	public String toString() {
		return "ifne";
	}
}
