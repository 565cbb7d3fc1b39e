/*
 * Implements l2d: pops a long from the current frame and pushes it back widened to double.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class L2D implements JInstruction.L2D {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.L2D.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value = frame.popLong();
		// Widening to double keeps 53 bits of precision, so 9007199254740993 (2^53 + 1) becomes
		// 9007199254740992.0.
		double result = value;
		frame.pushDouble(result);
	}

	public int getOpcode() {
		return 0x8a;
	}
	
	@Override
	public String toString() {
		return "l2d";
	}
}
