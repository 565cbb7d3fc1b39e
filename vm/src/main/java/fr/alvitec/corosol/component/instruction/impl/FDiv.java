/*
 * Pops a divisor and a dividend from the current frame and pushes their float quotient.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FDiv implements JInstruction.FDiv {
	
	public Object getNativeObject() {
		return this;
	}	
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FDiv.class;
	}
	
	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The divisor is on top, so it is popped first; for example, after pushing 6.0f then 2.0f,
		// value1 is 6.0f and the result is 3.0f.
		float value2 = frame.popFloat();
		float value1 = frame.popFloat();
		// Float division never throws: 1.0f / 0.0f pushes Infinity and 0.0f / 0.0f pushes NaN.
		frame.pushFloat(value1 / value2); // push (value1 / value2) as a float
	}
	
	public int getOpcode() {
		return 110;
	}
	
	@Override
	public String toString() {
		return "fdiv";
	}
}
