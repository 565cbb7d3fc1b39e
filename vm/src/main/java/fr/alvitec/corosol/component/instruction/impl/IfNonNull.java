/*
 * Conditional branch on a reference: exec reads a signed 16-bit offset, pops the reference from
 * the current frame and moves the program counter by the offset only when the reference is not
 * null.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a reference and branches by the signed 16-bit offset when it is not null.
 */
public class IfNonNull implements JInstruction.IfNonNull {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfNonNull.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// readShort sign-extends, so bytes 0xFF 0xF6 give -10 and branch backward; the offset is
		// read before the pop so the operand bytes are consumed on both paths.
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		JHeapObject value = frame.popReference();

		if (value != null) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0xc7;
	}

	@Override
	public String toString() {
		return "ifnonnull";
	}
}
