/*
 * Implements nop. exec reads no operand and leaves the thread, frame and stack unchanged.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class NOp implements JInstruction.NOp {
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.NOp.class;
	}

	public void replace(JVMComponent component) {
	}

	/**
	 * Nothing is done, since the instruction has no operands and no stack effect.
	 */
	public void exec(JThread thread) throws Throwable {
	}

	public int getOpcode() {
		return 0x0;
	}

	public String toString() {
		return "nop";
	}
}
