/*
 * Pushes the float constant 0.0f onto the current frame's operand stack, reading no operand bytes
 * and needing no configuration.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FConst_0 implements JInstruction.FConst_0 {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FConst_0.class;
	}

	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The int literal 0 widens to 0.0f at the call, so positive zero is pushed, never -0.0f.
		frame.pushFloat(0); // push 0.0f
	}
	
	public int getOpcode() {
		// The identifying byte of this instruction in the code stream.
		return 11;
	}
	
	@Override
	public String toString() {
		return "fconst_0";
	}
}
