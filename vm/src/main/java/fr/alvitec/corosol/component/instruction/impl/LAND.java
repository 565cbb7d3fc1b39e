/*
 * Implements land: pops two longs and pushes their bitwise AND.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LAND implements JInstruction.LAND  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LAND.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// value2 comes off first because it was pushed last; for operands 0xF0 and 0x3C the result
		// is 0x30.
		long value2 = frame.popLong();
		long value1 = frame.popLong();
		frame.pushLong(value1 & value2);
	}

	public int getOpcode() {
		return 0x7f;
	}
	
	@Override
	public String toString() {
		return "land";
	}
}
