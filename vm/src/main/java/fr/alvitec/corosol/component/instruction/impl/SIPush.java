/*
 * Implements sipush by reading a two-byte signed operand from the bytecode and pushing it as an
 * int on the current frame.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * sipush
 */
public class SIPush implements JInstruction.SIPush {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {		
	}

	public Class getComponentClass() {
		return JInstruction.SIPush.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// There is no mask here because the operand is signed: bytes 0xFF 0x38 push -200, not
		// 65336.
		int value = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		frame.pushInt(value);
	}

	public int getOpcode() {
		return 0x11;
	}

	@Override
	public String toString() {
		return "sipush";
	}

}
