package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Duplicates the category-1 value on top of the stack. Like swap, it moves the slot as an int,
 * which keeps a reference intact.
 */
public class Dup implements JInstruction.Dup {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.Dup.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Valid only for a category-1 value. On a long or double only the top slot would be
		// copied.
		int value = frame.popInt();
		frame.pushInt(value);
		frame.pushInt(value);
	}

	public int getOpcode() {
		// 0x59 is the standard dup opcode.
		return 0x59;
	}

	@Override
	public String toString() {
		return "dup";
	}
}
