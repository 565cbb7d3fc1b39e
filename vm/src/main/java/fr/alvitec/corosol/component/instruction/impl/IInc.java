/*
 * Adds a small constant to an int local variable in place without touching the operand stack; the
 * index of the local and the increment both come from the operand input.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;
import fr.alvitec.corosol.component.instruction.JOperandInput;

/**
 *   Implementation of IInc jjvm instruction.
 */
public class IInc implements JInstruction.IInc {
	
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IInc.class;
	}

	public void replace(JVMComponent component) {  
	}

	public void exec(JThread thread) throws Throwable {

		JOperandInput in = thread.getOperandInput();

		// The index is read first as an unsigned byte (0..255), then the increment as a signed
		// byte (-128..127); the two reads must stay in this order.
		int index = in.readUnsignedByte();
		int inc = in.readByte();

		JStackFrame frame = thread.getCurrentFrame();

		int value = frame.loadInt(index);
		// Example: local 3 holding 10 with an increment of -1 becomes 9; storeInt takes the value
		// before the index.
		frame.storeInt(value + inc , index);
	}

	public int getOpcode() {
		return 132;
	}

	public String toString() {
		return "iinc";
	}
}
