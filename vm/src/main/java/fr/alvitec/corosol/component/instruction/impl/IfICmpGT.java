/*
 * Implements the branch when the first-pushed int is strictly greater than the second. exec reads
 * a signed 16-bit offset, pops two ints and applies incPC only when value1 > value2.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class IfICmpGT implements JInstruction.IfICmpGT {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfICmpGT.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		// value2 is the top of the stack, so pushing 3 and then 5 tests 3 > 5 and falls through,
		// while pushing 5 and then 3 branches.
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// Equal values do not branch here: pushing 4 and then 4 continues at the next instruction.
		if (value1 > value2) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0xa3;
	}
	
	@Override
	public String toString() {
		return "if_icmpgt";
	}
}
