/*
 * Implements ladd: pops two longs and pushes their sum.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LAdd implements JInstruction.LAdd  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LAdd.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value2 = frame.popLong();
		long value1 = frame.popLong();
		// Addition wraps on overflow without error: Long.MAX_VALUE + 1 gives Long.MIN_VALUE.
		frame.pushLong(value1 + value2);
	}

	public int getOpcode() {
		return 0x61;
	}
	
	@Override
	public String toString() {
		return "ladd";
	}
}
