/*
 * Implements lstore_0. exec pops a long from the current frame and stores it in local variable 0.
 * The index is fixed by the instruction, so no operand byte is read.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LStore_0 implements JInstruction.LStore_0 {
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LStore_0.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value = frame.popLong();
		// Same effect as lstore with an operand byte of 0.
		frame.storeLong(value, 0);
	}

	public int getOpcode() {
		return 0x3f;
	}

	public String toString() {
		return "lstore_0";
	}
}
