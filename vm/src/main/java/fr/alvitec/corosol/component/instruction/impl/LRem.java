/*
 * Implements lrem: pops a divisor and then a dividend and pushes the long remainder.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LRem implements JInstruction.LRem  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LRem.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value2 = frame.popLong();
		long value1 = frame.popLong();
		// The result takes the sign of the dividend: -7 % 2 gives -1 and 7 % -2 gives 1. A zero
		// divisor throws ArithmeticException.
		frame.pushLong(value1 % value2);
	}

	public int getOpcode() {
		return 0x71;
	}
	
	@Override
	public String toString() {
		return "lrem";
	}
}
