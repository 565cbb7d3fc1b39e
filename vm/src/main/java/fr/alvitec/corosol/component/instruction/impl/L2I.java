/*
 * Implements l2i: pops a long and pushes its narrowing to int.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class L2I implements JInstruction.L2I {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.L2I.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value = frame.popLong();
		// The cast keeps only the low 32 bits, so 4294967297L (2^32 + 1) becomes 1 and 2147483648L
		// becomes -2147483648; the sign may flip.
		int result = (int) value;
		frame.pushInt(result);
	}

	public int getOpcode() {
		return 0x88;
	}
	
	@Override
	public String toString() {
		return "l2i";
	}
}
