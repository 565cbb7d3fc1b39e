/*
 * Pops a subtrahend and a minuend from the current frame and pushes their float difference.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FSub implements JInstruction.FSub {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FSub.class;
	}

	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The subtrahend is on top, so it is popped first; after pushing 5.0f then 2.0f, the
		// result is 5.0f - 2.0f = 3.0f, not -3.0f.
		float value2 = frame.popFloat();
		float value1 = frame.popFloat();
		frame.pushFloat(value1 - value2); // push (value1 - value2) as a float
	}
	
	public int getOpcode() {
		// The identifying byte of this instruction in the code stream.
		return 102;
	}
	
	@Override
	public String toString() {
		return "fsub";
	}
}
