/*
 * Pops two floats from the current frame and pushes their float product.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FMul implements JInstruction.FMul {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FMul.class;
	}
	
	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Pop order does not change the product, but it keeps the same value1/value2 naming used
		// by the other binary float instructions.
		float value2 = frame.popFloat();
		float value1 = frame.popFloat();
		// Overflow gives infinity instead of an exception; for example, 3e38f * 10.0f pushes
		// Infinity.
		frame.pushFloat(value1 * value2); // push (value1 * value2) as a float
	}
	
	public int getOpcode() {
		return 106;
	}
	
	@Override
	public String toString() {
		return "fmul";
	}
}
