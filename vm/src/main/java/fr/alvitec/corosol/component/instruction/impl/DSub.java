package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops two doubles and pushes the first minus the second.
 */
public class DSub implements JInstruction.DSub {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.DSub.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The subtrahend is on top, so it is popped first.
		double value2 = frame.popDouble();
		double value1 = frame.popDouble();
		// IEEE rules apply and nothing is thrown. Infinity - Infinity gives NaN, and -0.0 - 0.0
		// gives -0.0.
		frame.pushDouble(value1 - value2);
	}

	public int getOpcode() {
		return 103;
	}

	@Override
	public String toString() {
		return "dsub";
	}
}
