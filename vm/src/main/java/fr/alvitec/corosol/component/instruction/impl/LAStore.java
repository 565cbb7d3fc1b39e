/*
 * Implements lastore: pops a long value, an index and an array reference, in reverse of the order
 * they were pushed. It checks the reference and index, then writes the value into the array.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LAStore implements JInstruction.LAStore  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LAStore.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value = frame.popLong();
		int index = frame.popInt();
		JArray array = (JArray) frame.popReference();
		// A null array or an index outside 0..length-1 throws before any write, so a failed store
		// leaves the array unchanged; index 3 on a length-3 array throws with message "3".
		if(array == null) {
			throw new NullPointerException();
		}
		if (index < 0 || index >= array.length()) {
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		}
		// setLong takes the value before the index.
		array.setLong(value, index);
	}

	public int getOpcode() {
		return 0x50;
	}
	
	@Override
	public String toString() {
		return "lastore";
	}
}
