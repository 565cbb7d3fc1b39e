/*
 * Executes astore: reads a one-byte local index, pops the top reference of the current frame and
 * stores it in that local, replacing what the local held.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a reference (or a jsr return address) into the local named by its unsigned byte operand.
 */
public class AStore implements JInstruction.AStore {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.AStore.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// Read unsigned, so the index runs from 0 to 255.
		int index = thread.getOperandInput().readUnsignedByte();
		JStackFrame frame = thread.getCurrentFrame();
		JHeapObject value = frame.popReference();
		frame.storeReference(value, index);
	}

	/**
	 * 0x3a is 58, AStore's slot in DefaultJInstructionFactory's table, right after DStore at 57.
	 */
	public int getOpcode() {
		return 0x3a;
	}

	@Override
	public String toString() {
		return "astore";
	}
}
