/*
 * Reads a one-byte local-variable index from the instruction stream and pushes that float local
 * onto the current frame's operand stack.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FLoad implements JInstruction.FLoad {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FLoad.class;
	}
	
	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// readUnsignedByte yields 0 to 255, so the operand byte 0xFF selects local 255, not -1.
		// Reading it also moves the stream past the operand, so the next instruction starts in the
		// right place.
		int index = thread.getOperandInput().readUnsignedByte();
		JStackFrame frame = thread.getCurrentFrame();
		float value = frame.loadFloat(index);
		frame.pushFloat(value); // push local_float_variable[index] as float
	}
	
	public int getOpcode() {
		return 23;
	}
	
	@Override
	public String toString() {
		return "fload";
	}
}
