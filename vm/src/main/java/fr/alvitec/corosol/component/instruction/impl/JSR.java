/*
 * Implements the jsr instruction. It reads a branch offset from the operand stream and pushes a
 * return address, wrapped by the reference manager, onto the current frame's operand stack. Then
 * it moves the PC by the offset.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JReturnAddress;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class JSR implements JInstruction.JSR  {
	/**
	 * Set in configure, so configure must have run before exec.
	 */
	private JReferenceManager referenceManager;
	
	public void configure(JVirtualMachine jvm) {
		referenceManager = (JReferenceManager) jvm.getComponent(JReferenceManager.class);
	}

	public Class getComponentClass() {
		return JInstruction.JSR.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		int offset = thread.getOperandInput().readShort();
		JStackFrame frame = thread.getCurrentFrame();
		int pc = thread.getPC();
		// pc + 3 skips the opcode and its two offset bytes, so a jsr at pc 10 records 13 as the
		// place to resume.
		JReturnAddress returnAddress = referenceManager.wrapPC(pc + 3);
		frame.pushReference(returnAddress);
		thread.incPC(offset);
	}

	public int getOpcode() {
		return 0xa8;
	}
	
	@Override
	public String toString() {
		return "jsr";
	}
}
