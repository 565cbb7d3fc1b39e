/*
 * Implements the branch when the first-pushed int is at least the second. exec reads a signed
 * 16-bit offset, pops two ints and applies incPC only when value1 >= value2.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IfICmpGE implements JInstruction.IfICmpGE {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfICmpGE.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		// value2 is the top of the stack (pushed last), so pushing 5 and then 3 compares 5 >= 3
		// and takes the branch.
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// Equal values branch too, so pushing 4 and then 4 moves the program counter.
		if (value1 >= value2) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0xa2;
	}
	
	@Override
	public String toString() {
		return "if_icmpge";
	}
}
