/*
 * Implements opcode 0x58 by removing a long-sized entry from the current thread's frame through
 * popLong. No operands are read from the bytecode and no configuration is needed.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class Pop2 implements JInstruction.Pop2 {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
		//nothing to do
	}

	public Class getComponentClass() {
		return JInstruction.Pop2.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The popped value is discarded; only its removal from the operand stack matters.
		frame.popLong();
	}

	public int getOpcode() {
		return 0x58;
	}

	@Override
	public String toString() {
		return "pop2";
	}
}
