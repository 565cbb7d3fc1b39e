/*
 * Reads a one-byte local-variable index from the instruction stream, pops a float from the current
 * frame and stores it in that local.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FStore implements JInstruction.FStore {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FStore.class;
	}
	
	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		// readUnsignedByte yields 0 to 255, so 0xFF selects local 255. Reading it also moves the
		// stream past the operand before the next instruction.
		int index = thread.getOperandInput().readUnsignedByte();
		JStackFrame frame = thread.getCurrentFrame();
		float value = frame.popFloat(); // pop a float
		// storeFloat takes the value first and the index second, the reverse of how the operands
		// were obtained here.
		frame.storeFloat(value, index); // storing it at local_float_varialble[index]
	}

	public int getOpcode() {
		return 56;
	}
	
	@Override
	public String toString() {
		return "fstore";
	}
}
