/*
 * Executes astore_1, the astore form with local 1 fixed, so no operand byte is read; the popped
 * reference leaves the operand stack.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a reference (or a jsr return address) into local 1.
 */
public class AStore_1 implements JInstruction.AStore_1 {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.AStore_1.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		JHeapObject value = frame.popReference();
		// storeReference takes the value first and the local index second.
		frame.storeReference(value, 1);
	}

	public int getOpcode() {
		// Opcode 76, the second of the astore_n slots 75 to 78 in the factory's table.
		return 76;
	}

	@Override
	public String toString() {
		return "astore_1";
	}
}
