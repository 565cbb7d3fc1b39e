/*
 * Implements lconst_0: pushes the long constant 0 onto the current frame's operand stack, reading
 * no operands and needing no configuration.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LConst_0 implements JInstruction.LConst_0 {

	public void configure(JVirtualMachine jvm) {
		//do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LConst_0.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// pushLong is used rather than pushInt, so the value takes the frame's long form that
		// later long instructions pop.
		frame.pushLong(0L);
	}

	public int getOpcode() {
		return 0x9;
	}
	
	@Override
	public String toString() {
		return "lconst_0";
	}
}
