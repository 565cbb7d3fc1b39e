/*
 * Implements lcmp: pops two longs and pushes an int telling how the first-pushed value compares to
 * the second.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LCmp implements JInstruction.LCmp  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LCmp.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// value2 is the top of the stack. With value1 = 5 and value2 = 7 the result is -1, with 7
		// and 5 it is 1, and with equal values it is 0.
		long value2 = frame.popLong();
		long value1 = frame.popLong();
		if(value1 > value2)
			frame.pushInt(1);
		else if(value1 == value2)
			frame.pushInt(0);
		else
			frame.pushInt(-1);
	}

	public int getOpcode() {
		return 0x94;
	}
	
	@Override
	public String toString() {
		return "lcmp";
	}
}
