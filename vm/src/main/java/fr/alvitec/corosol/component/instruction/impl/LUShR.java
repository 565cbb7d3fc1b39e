/*
 * Implements lushr. exec pops an int shift count and a long, then pushes the long shifted right
 * with zeros filling the high bits, built from an arithmetic shift plus a correction for negative
 * values.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LUShR implements JInstruction.LUShR {
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LUShR.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();

		int value2 = frame.popInt();
		long value1 = frame.popLong();

		// bit mask
		int s = value2 & 0x3f;

		long result;
		if (value1 >= 0) {
			result = value1 >> s;
		} else {
			// Adding 2L << ~s adds 2 to the power 64 - s, wrapped to 64 bits, which clears the
			// copied sign bits. For -8 and s = 1, -4 plus 0x8000000000000000 gives
			// 0x7FFFFFFFFFFFFFFC. For s = 0 the added term is 0.
			result = (value1 >> s) + (2L << ~s);
		}

		frame.pushLong(result);
	}

	public int getOpcode() {
		return 0x7d;
	}

	public String toString() {
		return "lushr";
	}
}
