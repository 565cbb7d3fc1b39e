/*
 * Implements int subtraction. exec pops the top two ints of the current frame's operand stack and
 * pushes their difference, reading no operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class ISub implements JInstruction.ISub {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.ISub.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// value1 was pushed first, so pushing 10 and then 3 yields 7. The result wraps on
		// overflow, so Integer.MIN_VALUE - 1 gives Integer.MAX_VALUE.
		frame.pushInt(value1 - value2);
	}

	public int getOpcode() {
		return 0x64;
	}
	
	@Override
	public String toString() {
		return "isub";
	}
}
