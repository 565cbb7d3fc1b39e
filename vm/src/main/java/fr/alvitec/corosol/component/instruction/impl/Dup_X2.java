package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Copies the top category-1 value below the two slots under it: ..., v3, v2, v1 gives
 * ..., v1, v3, v2, v1.
 */
public class Dup_X2 implements JInstruction.Dup_X2 {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.Dup_X2.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value1 = frame.popInt();
		// The two slots below are moved together, whether they hold one long or double or two
		// category-1 values, as pop2 does.
		long value2 = frame.popLong();
		// value1 goes back first so it ends up beneath the pair, then the pair returns unchanged,
		// then value1 again on top, giving the order in the class comment.
		frame.pushInt(value1);
		frame.pushLong(value2);
		frame.pushInt(value1);
	}

	public int getOpcode() {
		return 0x5b;
	}

	@Override
	public String toString() {
		return "dup_x2";
	}
}
