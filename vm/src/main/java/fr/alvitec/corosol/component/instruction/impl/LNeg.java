/*
 * Implements lneg: pops one long and pushes its negation.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LNeg implements JInstruction.LNeg  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LNeg.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value = frame.popLong();
		// Negation is two's complement, so -Long.MIN_VALUE is Long.MIN_VALUE again; every other
		// value just flips sign, so 5 becomes -5.
		frame.pushLong(-value);
	}

	public int getOpcode() {
		return 0x75;
	}
	
	@Override
	public String toString() {
		return "lneg";
	}
}
