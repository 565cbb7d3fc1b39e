/*
 * Implements the arithmetic int right shift. exec pops a count and then a value, masks the count
 * to five bits and pushes the shifted value.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IShR implements JInstruction.IShR {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IShR.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value2 = frame.popInt();
		int value1 = frame.popInt();
		int s = value2 & 0x1f;

		// The sign bit is copied in from the left, so -8 >> 1 pushes -4 and -1 >> 31 stays -1.
		frame.pushInt(value1 >> s);
	}

	public int getOpcode() {
		return 0x7a;
	}

	@Override
	public String toString() {
		return "ishr";
	}
}
