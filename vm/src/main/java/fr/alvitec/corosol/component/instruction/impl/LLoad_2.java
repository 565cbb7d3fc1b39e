/*
 * Implements lload_2: pushes the long held in local variable 2 of the current frame, reading no
 * operand bytes.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LLoad_2 implements JInstruction.LLoad_2 {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LLoad_2.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Index 2 is built in, so this is the short form of lload with an operand byte of 2.
		long value = frame.loadLong(2);
		frame.pushLong(value);
	}

	public int getOpcode() {
		return 0x20;
	}
	
	@Override
	public String toString() {
		return "lload_2";
	}
}
