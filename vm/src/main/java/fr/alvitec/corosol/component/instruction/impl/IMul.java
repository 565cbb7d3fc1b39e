/*
 * Implements int multiplication. exec pops the top two ints from the current frame's operand stack
 * and pushes their product back onto it. It reads no operand bytes and keeps no state.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IMul implements JInstruction.IMul {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IMul.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// Java int multiplication wraps on overflow, so 65536 * 65536 pushes 0 without any error
		// being raised.
		frame.pushInt(value1 * value2);
	}

	public int getOpcode() {
		return 0x68;
	}
	
	@Override
	public String toString() {
		return "imul";
	}
}
