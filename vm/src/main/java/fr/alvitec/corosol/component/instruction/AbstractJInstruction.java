package fr.alvitec.corosol.component.instruction;

import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;

/**
 * Base of the instructions that extend the instruction set: it keeps the opcode given to its
 * constructor and needs no configuration.
 */
public abstract class AbstractJInstruction implements JInstruction {

	private int opcode;

	/**
	 * The opcode is fixed at construction; configure and replace do nothing.
	 */
	public AbstractJInstruction(int opcode) {
		this.opcode = opcode;
	}

	public void configure(JVirtualMachine jvm) {
	}

	public void replace(JVMComponent component) {
	}

	public int getOpcode() {
		return opcode;
	}
}
