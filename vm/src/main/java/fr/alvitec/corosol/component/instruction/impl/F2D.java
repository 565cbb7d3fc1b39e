/*
 * Widens the float on top of the current frame's operand stack to a double, popping it with
 * popFloat and pushing the result with pushDouble.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Converts the float on top of the stack to a double.
 */
public class F2D implements JInstruction.F2D {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.F2D.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Float to double widening is exact: every float, including infinities, signed zeros and
		// NaN, has an equal double, e.g. 0.1f becomes 0.10000000149011612.
		frame.pushDouble(frame.popFloat());
	}

	public int getOpcode() {
		return 141;
	}

	@Override
	public String toString() {
		return "f2d";
	}
}
