/*
 * Implements lstore_1. exec pops a long from the current frame and stores it in local variable 1.
 * The index is fixed by the instruction, so no operand byte is read.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LStore_1 implements JInstruction.LStore_1 {
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LStore_1.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value = frame.popLong();
		// Same effect as lstore with an operand byte of 1.
		frame.storeLong(value, 1);
	}

	public int getOpcode() {
		return 0x40;
	}

	public String toString() {
		return "lstore_1";
	}
}
