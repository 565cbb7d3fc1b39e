package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Returns a double: pops it from the returning method and pushes it on its caller's frame.
 */
public class DReturn implements JInstruction.DReturn {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.DReturn.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Popped before restoreContext, while the returning frame is still current.
		double value = frame.popDouble();
		// After this the caller's frame is current. The frame is fetched again so that the result
		// lands on the caller's stack and not the finished one.
		thread.restoreContext();
		frame = thread.getCurrentFrame();
		frame.pushDouble(value);
	}

	public int getOpcode() {
		return 0xaf;
	}

	@Override
	public String toString() {
		return "dreturn";
	}
}
