/*
 * Implements the instruction that copies the int in local variable slot 3 of the current frame
 * onto that frame's operand stack. It reads no operand bytes from the code stream and keeps no
 * state of its own.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class ILoad_3 implements JInstruction.ILoad_3 {
	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.ILoad_3.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The local is only read and not cleared, so slot 3 still holds the same value after the
		// push.
		int value = frame.loadInt(3);

		frame.pushInt(value);
	}

	public int getOpcode() {
		return 0x1d;
	}
	
	@Override
	public String toString() {
		return "iload_3";
	}
}
