/*
 * Compares the two top floats of the current frame and pushes an int that a following conditional
 * branch can test.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops two floats and pushes 1, 0 or -1; NaN on either side pushes 1.
 */
public class FCmpG implements JInstruction.FCmpG {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.FCmpG.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		float value2 = frame.popFloat();
		float value1 = frame.popFloat();
		// NaN is tested first because every ordered comparison with NaN is false; without this
		// branch a NaN would reach the final else and push -1. Since -0.0f == 0.0f holds,
		// comparing them pushes 0; 1.0f against 2.0f pushes -1.
		if (Float.isNaN(value1) || Float.isNaN(value2))
			frame.pushInt(1);
		else if (value1 > value2)
			frame.pushInt(1);
		else if (value1 == value2)
			frame.pushInt(0);
		else
			frame.pushInt(-1);
	}

	public int getOpcode() {
		return 150;
	}

	@Override
	public String toString() {
		return "fcmpg";
	}
}
