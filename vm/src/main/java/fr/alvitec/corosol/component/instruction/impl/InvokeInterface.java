package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Executes invokeinterface as invokevirtual does. Only the pool index is read: the count and zero
 * bytes that follow are not needed, the argument sizes come from the method's descriptor.
 */
public class InvokeInterface extends InvokeVirtual implements JInstruction.InvokeInterface {

	/**
	 * exec is inherited from InvokeVirtual, so only the registration key, the opcode and the
	 * mnemonic differ here.
	 */
	public Class getComponentClass() {
		return JInstruction.InvokeInterface.class;
	}

	public int getOpcode() {
		return 0xb9;
	}

	@Override
	public String toString() {
		return "invokeinterface";
	}
}
