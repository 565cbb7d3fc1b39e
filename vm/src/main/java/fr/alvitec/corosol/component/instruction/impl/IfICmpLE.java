package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops two ints and branches by the signed 16-bit offset when the first is less than or equal to
 * the second.
 */
public class IfICmpLE implements JInstruction.IfICmpLE {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IfICmpLE.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The offset is read before the pops, so the two operand bytes are consumed whether or not
		// the branch is taken.
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		// The second operand is on top, so it is popped first.
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// The comparison is signed and includes equality, so 3 and 3 branch, and -1 against 0 also
		// branches.
		if (value1 <= value2) {
			thread.incPC(offset);
		}
	}

	public int getOpcode() {
		return 0xa4;
	}

	@Override
	public String toString() {
		return "if_icmple";
	}
}
