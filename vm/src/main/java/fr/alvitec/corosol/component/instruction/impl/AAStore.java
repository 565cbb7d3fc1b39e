/*
 * Executes aastore on the given thread's current frame and keeps no fields; the value reaches
 * setObject only after the null and bounds checks pass.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a reference, an index and a reference array and stores the reference.
 */
public class AAStore implements JInstruction.AAStore {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.AAStore.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The stack holds array, index, value with the value on top, so the pops run in reverse; a
		// null value is stored as is, since only the array is tested for null.
		JHeapObject value = frame.popReference();
		int index = frame.popInt();
		JArray array = (JArray) frame.popReference();
		if (array == null)
			throw new NullPointerException();
		if (index < 0 || index >= array.length())
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		array.setObject(value, index);
	}

	/**
	 * 0x53 is 83, AAStore's slot in DefaultJInstructionFactory's table.
	 */
	public int getOpcode() {
		return 0x53;
	}

	@Override
	public String toString() {
		return "aastore";
	}
}
