/*
 * Executes dstore: reads a one-byte local index, pops a double from the current frame and stores
 * it through storeDouble at that index.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a double into the local named by its unsigned byte operand and the next one.
 */
public class DStore implements JInstruction.DStore {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.DStore.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// Read unsigned, so the byte 0xFF gives index 255, not -1.
		int index = thread.getOperandInput().readUnsignedByte();
		JStackFrame frame = thread.getCurrentFrame();
		double value = frame.popDouble();
		// Only the first local index is passed; storeDouble decides how the following local is
		// used.
		frame.storeDouble(value, index);
	}

	public int getOpcode() {
		// 0x39 is 57, DStore's slot in the factory's table.
		return 0x39;
	}

	@Override
	public String toString() {
		return "dstore";
	}
}
