/*
 * Implements swap by exchanging the two topmost int values on the current frame's operand stack.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * swap
 */
public class Swap implements JInstruction.Swap {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
		// nothing to do
	}

	public Class getComponentClass() {
		return JInstruction.Swap.class;
	}

	public void replace(JVMComponent component) {
	}

	/**
	 * Do not change order of pop
	 */
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// With b on top of a, value1 is b and value2 is a, so pushing b then a leaves a on top.
		// Reordering the pushes would leave the stack unchanged.
		int value1 = frame.popInt();
		int value2 = frame.popInt();
		frame.pushInt(value1);
		frame.pushInt(value2);
	}

	public int getOpcode() {
		return 0x5F;
	}

	@Override
	public String toString() {
		return "swap";
	}

}
