/*
 * Implements the store into local slot 1. exec pops an int from the current frame's operand stack
 * and writes it to slot 1, reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IStore_1 implements JInstruction.IStore_1 {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IStore_1.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value = frame.popInt();

		// storeInt takes the value first and the index second, so the fixed 1 here selects the
		// slot.
		frame.storeInt(value, 1);
	}

	public int getOpcode() {
		return 0x3c;
	}
	
	@Override
	public String toString() {
		return "istore_1";
	}
}
