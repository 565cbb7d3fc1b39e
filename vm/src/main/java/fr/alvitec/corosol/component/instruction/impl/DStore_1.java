/*
 * Executes dstore_1, the dstore form with index 1 fixed, so no operand is read; the double popped
 * from the current frame goes to storeDouble.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a double into locals 1 and 2.
 */
public class DStore_1 implements JInstruction.DStore_1 {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.DStore_1.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		double value = frame.popDouble();
		// Only the first index is passed; storeDouble decides how the following local is used.
		frame.storeDouble(value, 1);
	}

	public int getOpcode() {
		// Opcode 72, the second of the dstore_n slots 71 to 74 in the factory's table.
		return 72;
	}

	@Override
	public String toString() {
		return "dstore_1";
	}
}
