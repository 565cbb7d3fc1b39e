/*
 * Implements an int store into a local variable chosen by a one-byte operand. exec reads that
 * index from the code stream, pops an int and writes it into that slot of the current frame.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IStore implements JInstruction.IStore {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IStore.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The index byte is read as unsigned, so it ranges from 0 to 255. This instruction alone
		// cannot reach a higher slot.
		int index = thread.getOperandInput().readUnsignedByte();
		JStackFrame frame = thread.getCurrentFrame();
		int value = frame.popInt();

		// storeInt takes the value first and the slot index second.
		frame.storeInt(value, index);
	}

	public int getOpcode() {
		return 0x36;
	}
	
	@Override
	public String toString() {
		return "istore";
	}
}
