/*
 * Implements lshl: pops an int shift count and then a long, and pushes the long shifted left.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LShL implements JInstruction.LShL  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LShL.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		int value2 = frame.popInt();
		long value1 = frame.popLong();
		// Only the low six bits of the count are used, so a count of 65 shifts by 1 and a count of
		// 64 shifts by 0; 1L shifted by 65 gives 2.
		value2 &= 0x3F;
		frame.pushLong(value1 << value2);
	}

	public int getOpcode() {
		return 0x79;
	}
	
	@Override
	public String toString() {
		return "lshl";
	}
}
