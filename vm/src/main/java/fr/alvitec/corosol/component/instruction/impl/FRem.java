/*
 * Pops a divisor and a dividend from the current frame and pushes the float remainder of their
 * division.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FRem implements JInstruction.FRem {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FRem.class;
	}
	
	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The divisor is on top, so it is popped first; reversing the pops would compute value2 %
		// value1.
		float value2 = frame.popFloat();
		float value1 = frame.popFloat();
		// Java float % truncates toward zero and takes the dividend's sign: 5.5f % 2.0f is 1.5f
		// and -5.5f % 2.0f is -1.5f. x % 0.0f gives NaN and does not throw.
		frame.pushFloat(value1 % value2); // push (value1 % value2) as a float
	}
	
	public int getOpcode() {
		return 114;
	}
	
	@Override
	public String toString() {
		return "frem";
	}
}
