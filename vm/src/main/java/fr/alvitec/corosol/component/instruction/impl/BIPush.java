/*
 * Executes bipush: reads one signed operand byte and pushes it on the current frame as an int, so
 * the pushed value lies between -128 and 127.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pushes its signed byte operand as an int.
 */
public class BIPush implements JInstruction.BIPush {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.BIPush.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The byte is sign-extended, so 0xFF pushes -1.
		int value = thread.getOperandInput().readByte();
		JStackFrame frame = thread.getCurrentFrame();
		frame.pushInt(value);
	}

	public int getOpcode() {
		// 0x10 is 16, BIPush's slot in DefaultJInstructionFactory's table, just before SIPush at
		// 17.
		return 0x10;
	}

	@Override
	public String toString() {
		return "bipush";
	}
}
