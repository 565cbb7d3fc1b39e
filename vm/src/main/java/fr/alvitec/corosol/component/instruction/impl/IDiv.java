/*
 * Pops a divisor and then a dividend from the current frame's operand stack and pushes their int
 * quotient.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 *   Implementation of IDiv jjvm instruction.
 */
// NATIVE ATOM
public class IDiv implements JInstruction.IDiv {  

	/**
	 * Returns this same instance.
	 */
	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.IDiv.class;
	}

	public void replace(JVMComponent component) {  
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame =  thread.getCurrentFrame();

		// The divisor was pushed last, so it is popped first.
		int value2 = frame.popInt();
		int value1 = frame.popInt();

		// Java int division truncates toward zero, so -7 / 2 gives -3; a zero divisor throws
		// ArithmeticException out of exec, and Integer.MIN_VALUE / -1 yields Integer.MIN_VALUE.
		frame.pushInt(value1 / value2);
	}

	public int getOpcode() {
		return 108;
	}

	public String toString() {
		return "idiv";
	}
}
