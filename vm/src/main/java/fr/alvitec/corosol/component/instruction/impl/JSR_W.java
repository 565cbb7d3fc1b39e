/*
 * Implements jsr_w, the wide form of jsr. The steps are the same, but the branch offset is read as
 * a four-byte int, so the return address lies five bytes past the opcode.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JReturnAddress;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class JSR_W implements JInstruction.JSR_W  {
	/**
	 * Obtained in configure and used by exec to wrap the return PC, so configure must run before
	 * exec.
	 */
	private JReferenceManager referenceManager;
	
	public void configure(JVirtualMachine jvm) {
		referenceManager = (JReferenceManager) jvm.getComponent(JReferenceManager.class);
	}

	public Class getComponentClass() {
		return JInstruction.JSR_W.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// readInt consumes four offset bytes where jsr reads two with readShort.
		int offset = thread.getOperandInput().readInt();
		JStackFrame frame = thread.getCurrentFrame();
		int pc = thread.getPC();
		// jsr_w takes 5 bytes: opcode plus a 4-byte offset
		JReturnAddress returnAddress = referenceManager.wrapPC(pc + 5);
		frame.pushReference(returnAddress);
		thread.incPC(offset);
	}

	public int getOpcode() {
		return 0xc9;
	}
	
	@Override
	public String toString() {
		return "jsr_w";
	}
}
