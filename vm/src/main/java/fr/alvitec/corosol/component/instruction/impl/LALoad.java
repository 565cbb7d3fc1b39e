/*
 * Implements laload: pops an index and an array reference, checks both, then pushes the long
 * stored at that index.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LALoad implements JInstruction.LALoad  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LALoad.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The index is popped before the array because it was pushed last.
		int index = frame.popInt();
		JArray array = (JArray)frame.popReference();
		// A null reference or an index outside 0..length-1 throws before anything is pushed; for a
		// length-4 array, index 4 or -1 throws with the index as the message.
		if(array == null) {
			throw new NullPointerException();
		}
		int length = array.length();
		if(index < 0 || index >= length) {
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		}
		
		long value = array.getLong(index);
		frame.pushLong(value);
	}

	public int getOpcode() {
		return 0x2f;
	}
	
	@Override
	public String toString() {
		return "laload";
	}
}
