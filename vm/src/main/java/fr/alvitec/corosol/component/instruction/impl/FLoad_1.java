/*
 * Pushes the float held in local variable 1 of the current frame onto its operand stack.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FLoad_1 implements JInstruction.FLoad_1 {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FLoad_1.class;
	}

	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The slot is fixed at 1, so unlike fload no operand byte is read from the instruction
		// stream.
		float value = frame.loadFloat(1);
		frame.pushFloat(value); // push local_float_variable[1] as a float
	}

	public int getOpcode() {
		// The identifying byte of this instruction in the code stream.
		return 35;
	}
	
	@Override
	public String toString() {
		return "fload_1";
	}
}
