/*
 * Implements an int-returning method exit. exec takes the int from the returning frame, restores
 * the caller's context and pushes that int onto the caller's operand stack.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IReturn implements JInstruction.IReturn {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IReturn.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The value must be popped before restoreContext, because after that call getCurrentFrame
		// no longer returns the returning frame.
		int value = frame.popInt();
		thread.restoreContext();
		// The frame is fetched again so that the push lands on the restored caller frame.
		frame = thread.getCurrentFrame();
		frame.pushInt(value);
	}

	public int getOpcode() {
		return 0xAC;
	}
	
	@Override
	public String toString() {
		return "ireturn";
	}
}
