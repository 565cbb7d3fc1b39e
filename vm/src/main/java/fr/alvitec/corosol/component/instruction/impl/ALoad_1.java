/*
 * Executes aload_1, the aload form whose local index 1 is fixed in the code, so nothing is read
 * from the operand input.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pushes the reference held in local 1.
 */
public class ALoad_1 implements JInstruction.ALoad_1 {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.ALoad_1.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// The local keeps its value; only a copy of the reference goes onto the operand stack.
		JHeapObject value = frame.loadReference(1);
		frame.pushReference(value);
	}

	public int getOpcode() {
		// Opcode 43, the second of the four aload_n slots 42 to 45 in DefaultJInstructionFactory's
		// table.
		return 43;
	}

	@Override
	public String toString() {
		return "aload_1";
	}
}
