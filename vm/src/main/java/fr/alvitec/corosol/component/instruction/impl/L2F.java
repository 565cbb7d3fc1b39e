/*
 * Implements l2f: pops a long and pushes it converted to float by Java widening.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class L2F implements JInstruction.L2F {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.L2F.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value = frame.popLong();
		// Float keeps 24 bits of precision, so 16777217 (2^24 + 1) rounds to 16777216.0f, and
		// large values lose their low digits.
		float result = value;
		frame.pushFloat(result);
	}

	public int getOpcode() {
		return 0x89;
	}
	
	@Override
	public String toString() {
		return "l2f";
	}
}
