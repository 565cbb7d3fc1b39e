/*
 * Adds the two floats on top of the current frame's operand stack and pushes the float sum in
 * their place.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops two floats and pushes their sum.
 */
public class FAdd implements JInstruction.FAdd {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.FAdd.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The top slot is the second operand. Java float addition rounds to nearest per IEEE 754,
		// so overflow gives infinity and Infinity plus -Infinity gives NaN.
		float value2 = frame.popFloat();
		float value1 = frame.popFloat();
		frame.pushFloat(value1 + value2);
	}

	public int getOpcode() {
		return 98;
	}

	@Override
	public String toString() {
		return "fadd";
	}
}
