/*
 * Implements the void return opcode 0xB1 by calling the thread's restoreContext. No operands are
 * read and nothing is pushed or popped here.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class Return implements JInstruction.Return {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
		//nothing to do
	}

	public Class getComponentClass() {
		return JInstruction.Return.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The whole effect of the instruction lives in this one call on JThread.
		thread.restoreContext();
	}
	
	public int getOpcode() {
		return 0xB1;
	}
	
	@Override
	public String toString() {
		return "return";
	}
}
