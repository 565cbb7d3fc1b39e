/*
 * Implements ret. It reads a one-byte local variable index, loads the JReturnAddress stored in
 * that local, and jumps to its PC.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JReturnAddress;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class Ret implements JInstruction.Ret {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
		//nothing to do
	}

	public Class getComponentClass() {
		return JInstruction.Ret.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The unsigned read limits the index to 0..255; larger indexes go through Wide.
		int index = thread.getOperandInput().readUnsignedByte();
		JStackFrame frame = thread.getCurrentFrame();
		JReturnAddress returnAddress = (JReturnAddress) frame.loadReference(index);
		// setPC is absolute, unlike the relative incPC that tableswitch uses.
		thread.setPC(returnAddress.getPC());
	}

	public int getOpcode() {
		return 0xA9;
	}

	@Override
	public String toString() {
		return "ret";
	}
}
