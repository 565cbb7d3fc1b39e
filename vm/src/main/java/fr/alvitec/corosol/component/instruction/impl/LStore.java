/*
 * Implements lstore. exec reads a one-byte local-variable index from the operand stream, pops a
 * long from the current frame and stores it at that index.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LStore implements JInstruction.LStore {
	private int index;

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LStore.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {

		// The byte is read unsigned, so indexes run from 0 to 255, and an operand byte of 0xFF
		// gives 255, not -1.
		int index = thread.getOperandInput().readUnsignedByte();

		JStackFrame frame = thread.getCurrentFrame();
		long value = frame.popLong();
		frame.storeLong(value, index);
	}

	public int getOpcode() {
		return 0x37;
	}

	public String toString() {
		return "lstore";
	}
}
