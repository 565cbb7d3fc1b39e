/*
 * Implements the store into local slot 3. exec pops an int from the current frame's operand stack
 * and writes it to slot 3, reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IStore_3 implements JInstruction.IStore_3 {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IStore_3.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value = frame.popInt();

		// storeInt takes the value first and the index second, so the fixed 3 here selects the
		// slot.
		frame.storeInt(value, 3);
	}

	public int getOpcode() {
		return 0x3e;
	}
	
	@Override
	public String toString() {
		return "istore_3";
	}
}
