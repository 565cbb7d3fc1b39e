package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Converts the float on top of the stack to an int.
 */
public class F2I implements JInstruction.F2I {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.F2I.class;
	}

	public void replace(JVMComponent component) {
	}

	/**
	 * Examples of the cast in exec: 2.9f gives 2, -2.9f gives -2, and 1e10f gives
	 * Integer.MAX_VALUE.
	 */
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The cast rounds toward zero, gives 0 for NaN and saturates out-of-range values.
		frame.pushInt((int) frame.popFloat());
	}

	public int getOpcode() {
		return 139;
	}

	@Override
	public String toString() {
		return "f2i";
	}
}
