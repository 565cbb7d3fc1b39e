/*
 * Implements int negation. exec pops one int from the current frame's operand stack and pushes its
 * negation back in its place, reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class INeg implements JInstruction.INeg {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.INeg.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value = frame.popInt();

		// Negation wraps, so Integer.MIN_VALUE negates to itself because its positive counterpart
		// does not fit in an int.
		frame.pushInt(-value);
	}

	public int getOpcode() {
		return 0x74;
	}
	
	@Override
	public String toString() {
		return "ineg";
	}
}
