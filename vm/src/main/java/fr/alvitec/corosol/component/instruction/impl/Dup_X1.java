/*
 * Implements dup_x1 on the current frame by popping two slots as ints and pushing them back with a
 * copy of the top one placed beneath both.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Copies the top category-1 value below the second one: ..., v2, v1 gives ..., v1, v2, v1.
 */
public class Dup_X1 implements JInstruction.Dup_X1 {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.Dup_X1.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// value1 is the top slot; pushing value1, value2, value1 leaves the copy two slots down.
		// Each slot is moved as an int, which keeps a reference intact as in Dup.
		int value1 = frame.popInt();
		int value2 = frame.popInt();
		frame.pushInt(value1);
		frame.pushInt(value2);
		frame.pushInt(value1);
	}

	public int getOpcode() {
		return 0x5a;
	}

	@Override
	public String toString() {
		return "dup_x1";
	}
}
