/*
 * Implements lreturn: takes the long result off the returning frame, hands control back through
 * restoreContext, and pushes the value onto the frame that is current afterwards.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LReturn implements JInstruction.LReturn  {

	public void configure(JVirtualMachine jvm) {
		//do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LReturn.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The value must be popped before restoreContext, because the frame is fetched again after
		// that call and the result goes onto the frame it then returns.
		long value = frame.popLong();
		thread.restoreContext();
		frame = thread.getCurrentFrame();
		frame.pushLong(value);
	}

	public int getOpcode() {
		return 0xad;
	}
	
	@Override
	public String toString() {
		return "lreturn";
	}
}
