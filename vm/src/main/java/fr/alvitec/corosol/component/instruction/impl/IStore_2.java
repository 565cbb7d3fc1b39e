/*
 * Implements the store into local slot 2. exec pops an int from the current frame's operand stack
 * and writes it to slot 2, reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IStore_2 implements JInstruction.IStore_2 {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IStore_2.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value = frame.popInt();

		// storeInt takes the value first and the index second, so the fixed 2 here selects the
		// slot.
		frame.storeInt(value, 2);
	}

	public int getOpcode() {
		return 0x3d;
	}
	
	@Override
	public String toString() {
		return "istore_2";
	}
}
