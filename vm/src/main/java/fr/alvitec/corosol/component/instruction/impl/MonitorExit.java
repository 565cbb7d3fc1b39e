/*
 * Implements monitorexit. exec pops an object reference from the current frame and throws
 * NullPointerException when the reference is null.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class MonitorExit implements JInstruction.MonitorExit {
	/**
	 * Hands out this instruction object itself as its native object.
	 */
	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.MonitorExit.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		Object object = frame.popReference();
		// A null reference ends exec with NullPointerException after the reference has already
		// been popped.
		if (object == null) {
			throw new NullPointerException();
		}
	}

	public int getOpcode() {
		return 0xc3;
	}

	public String toString() {
		return "monitorexit";
	}
}
