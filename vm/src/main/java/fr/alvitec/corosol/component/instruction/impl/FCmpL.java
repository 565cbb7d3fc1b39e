/*
 * Implements the float compare that pops two floats and pushes an int giving their order, with any
 * NaN operand counting as "less".
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class FCmpL implements JInstruction.FCmpL {

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}
	
	public Class getComponentClass() {
		return JInstruction.FCmpL.class;
	}
	
	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// value2 is popped first because it was pushed last; swapping the two pops would flip the
		// sign of every result.
		float value2 = frame.popFloat();
		float value1 = frame.popFloat();
		// Every ordered comparison with NaN is false, so this check must run first; for example,
		// NaN compared with 1.0f pushes -1.
		if (Float.isNaN(value1) || Float.isNaN(value2))
			frame.pushInt(-1); // push -1
		else if (value1 > value2)
			frame.pushInt(1); // push 1
		else if (value1 == value2)
			frame.pushInt(0); // push 0
		else
			frame.pushInt(-1); // push -1
	}
	
	public int getOpcode() {
		return 149;
	}
	
	@Override
	public String toString() {
		return "fcmpl";
	}
}
