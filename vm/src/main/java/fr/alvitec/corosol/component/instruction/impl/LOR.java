/*
 * Implements lor: pops two longs and pushes their bitwise OR.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LOR implements JInstruction.LOR  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LOR.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value2 = frame.popLong();
		long value1 = frame.popLong();
		// value1 is the deeper operand; OR is symmetric, so 0x0F | 0xF0 gives 0xFF whichever order
		// they came in.
		frame.pushLong(value1 | value2);
	}

	public int getOpcode() {
		return 0x81;
	}
	
	@Override
	public String toString() {
		return "lor";
	}
}
