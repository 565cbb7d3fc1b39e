/*
 * Executes aaload on the current frame of the given thread and keeps no fields of its own.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops an index and a reference array and pushes the element.
 */
public class AALoad implements JInstruction.AALoad {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.AALoad.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The index sits above the array reference, so it is popped first; both are popped before
		// either check, so a failing access leaves neither on the stack.
		int index = frame.popInt();
		JArray array = (JArray) frame.popReference();
		if (array == null)
			throw new NullPointerException();
		if (index < 0 || index >= array.length())
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		frame.pushReference(array.getObject(index));
	}

	/**
	 * 0x32 is 50, AALoad's slot in DefaultJInstructionFactory's table; the factory looks
	 * instructions up by slot, so the two numbers must agree.
	 */
	public int getOpcode() {
		return 0x32;
	}

	@Override
	public String toString() {
		return "aaload";
	}
}
