/*
 * Executes aconst_null by pushing a null reference on the current frame; the instruction has no
 * operand to read.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pushes the null reference.
 */
public class AConst_Null implements JInstruction.AConst_Null {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.AConst_Null.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Null is the null reference here, which AALoad, AAStore and ArrayLength test for before
		// using an array.
		frame.pushReference(null);
	}

	/**
	 * Opcode 1, the slot right after NOp in the factory's table.
	 */
	public int getOpcode() {
		return 0x01;
	}

	@Override
	public String toString() {
		return "aconst_null";
	}
}
