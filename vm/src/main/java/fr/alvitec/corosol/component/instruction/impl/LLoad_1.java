/*
 * Implements lload_1: pushes the long held in local variable 1 of the current frame, reading no
 * operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LLoad_1 implements JInstruction.LLoad_1 {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LLoad_1.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Index 1 is built in, so this is the short form of lload with an operand byte of 1.
		long value = frame.loadLong(1);
		frame.pushLong(value);
	}

	public int getOpcode() {
		return 0x1f;
	}
	
	@Override
	public String toString() {
		return "lload_1";
	}
}
