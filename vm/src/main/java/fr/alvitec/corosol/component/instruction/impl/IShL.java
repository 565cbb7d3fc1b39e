/*
 * Implements the int left shift. exec pops a shift count and then a value from the current frame's
 * operand stack and pushes the shifted value.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IShL implements JInstruction.IShL {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IShL.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value2 = frame.popInt();
		int value1 = frame.popInt();
		// Only the low five bits of the count are used, so a count of 33 shifts by 1 and a count
		// of 32 shifts by 0.
		int s = value2 & 0x1f;

		// Bits shifted past bit 31 are lost, so 1 << 31 pushes Integer.MIN_VALUE.
		frame.pushInt(value1 << s);
	}

	public int getOpcode() {
		return 0x78;
	}
	
	@Override
	public String toString() {
		return "ishl";
	}
}
