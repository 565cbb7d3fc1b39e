/*
 * Implements lload: reads a one-byte local variable index from the operand stream and pushes the
 * long stored there.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LLoad implements JInstruction.LLoad {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LLoad.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The index is read unsigned, so it ranges from 0 to 255; a byte of 0xFF gives 255, not
		// -1.
		int index = thread.getOperandInput().readUnsignedByte();
		JStackFrame frame = thread.getCurrentFrame();
		long value = frame.loadLong(index);
		frame.pushLong(value);
	}

	public int getOpcode() {
		return 0x16;
	}
	
	@Override
	public String toString() {
		return "lload";
	}
}
