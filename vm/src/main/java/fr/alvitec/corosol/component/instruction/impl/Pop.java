/*
 * Implements pop. exec removes the top value of the current frame's operand stack by popping it as
 * an int and discarding it.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class Pop implements JInstruction.Pop {
	/**
	 * Returns this instruction object itself as its native object.
	 */
	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.Pop.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		frame.popInt();
	}

	public int getOpcode() {
		return 0x57;
	}

	public String toString() {
		return "pop";
	}
}
