/*
 * Pops a float from the current frame's operand stack and stores it in local variable 1.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FStore_1 implements JInstruction.FStore_1 {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FStore_1.class;
	}
	
	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		float value = frame.popFloat(); // pop a float
		// The slot is fixed at 1, so unlike fstore no operand byte is read from the instruction
		// stream.
		frame.storeFloat(value, 1);     // storing it at local_float_varialble[1]
	}
	
	public int getOpcode() {
		// The identifying byte of this instruction in the code stream.
		return 68;
	}
	
	@Override
	public String toString() {
		return "fstore_1";
	}
}
