/*
 * Executes aload: reads a one-byte local index from the operand input, then copies that local's
 * reference onto the current frame's operand stack, leaving the local unchanged.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pushes the reference held in the local named by its unsigned byte operand.
 */
public class ALoad implements JInstruction.ALoad {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.ALoad.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The operand is read unsigned, so the byte 0xFF names local 255 rather than -1.
		int index = thread.getOperandInput().readUnsignedByte();
		JStackFrame frame = thread.getCurrentFrame();
		JHeapObject value = frame.loadReference(index);
		frame.pushReference(value);
	}

	/**
	 * 0x19 is 25, ALoad's slot in the factory's table.
	 */
	public int getOpcode() {
		return 0x19;
	}

	@Override
	public String toString() {
		return "aload";
	}
}
