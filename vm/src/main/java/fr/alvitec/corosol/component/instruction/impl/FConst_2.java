/*
 * Pushes the float constant 2.0f onto the current frame's operand stack, reading no operand bytes
 * and needing no configuration.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FConst_2 implements JInstruction.FConst_2 {
	
	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FConst_2.class;
	}

	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The int literal 2 widens to 2.0f at the call, so no float constant is needed.
		frame.pushFloat(2); // push 2.0f
	}

	public int getOpcode() {
		// The identifying byte of this instruction in the code stream.
		return 13;
	}
	
	@Override
	public String toString() {
		return "fconst_2";
	}
}
