/*
 * Implements ldiv: pops a divisor and then a dividend and pushes their long quotient.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LDiv implements JInstruction.LDiv  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LDiv.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value2 = frame.popLong();
		long value1 = frame.popLong();
		// Java division truncates toward zero, so -7 / 2 gives -3. A zero divisor throws
		// ArithmeticException, and Long.MIN_VALUE / -1 gives Long.MIN_VALUE.
		frame.pushLong(value1 / value2);
	}

	public int getOpcode() {
		return 0x6d;
	}
	
	@Override
	public String toString() {
		return "ldiv";
	}
}
