/*
 * Returns a float from the current method: it pops the value from the callee's frame, restores the
 * caller's context and pushes the value onto the caller's operand stack.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FReturn implements JInstruction.FReturn {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FReturn.class;
	}
	
	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		float value = frame.popFloat();  // pop a float
		thread.restoreContext();    // restore context of calling method
		// The frame must be fetched again because restoreContext switches the current frame;
		// pushing onto the old local would leave the value on the callee frame being discarded.
		frame = thread.getCurrentFrame();
		frame.pushFloat(value);	    // push float return value
	}
	
	public int getOpcode() {
		// The identifying byte of this instruction in the code stream.
		return 174;
	}
	
	@Override
	public String toString() {
		return "freturn";
	}
}
