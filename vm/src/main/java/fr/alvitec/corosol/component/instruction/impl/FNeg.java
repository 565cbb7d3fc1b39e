/*
 * Pops one float from the current frame and pushes it with its sign reversed.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FNeg implements JInstruction.FNeg {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FNeg.class;
	}
	
	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		float value = frame.popFloat();
		// Unary minus flips the sign even for zero, so 0.0f becomes -0.0f, and NaN stays NaN.
		frame.pushFloat(-value); // push -value as a float
	}
	
	public int getOpcode() {
		// The identifying byte of this instruction in the code stream.
		return 118;
	}
	
	@Override
	public String toString() {
		return "fneg";
	}
}
