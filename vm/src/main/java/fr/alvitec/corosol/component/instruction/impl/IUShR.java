/*
 * Implements the logical int right shift. exec pops a count and then a value, masks the count to
 * five bits and pushes the value shifted right with zero fill.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IUShR implements JInstruction.IUShR {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IUShR.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value2 = frame.popInt();
		int value1 = frame.popInt();
		// Masking keeps the count between 0 and 31, so a count of 32 leaves the value unchanged.
		int s = value2 & 0x1f;

		// Zeros are filled in from the left regardless of sign, so -1 >>> 28 pushes 15, whereas an
		// arithmetic shift would keep -1.
		frame.pushInt(value1 >>> s);
	}

	public int getOpcode() {
		return 0x7c;
	}
	
	@Override
	public String toString() {
		return "iushr";
	}
}
