package fr.alvitec.corosol.component.instruction;

import fr.alvitec.corosol.component.JVMComponent;

/**
 * Gives the instruction component that executes an opcode.
 */
public interface JInstructionFactory extends JVMComponent {

	/**
	 * The instruction for the given opcode, as handed out by the virtual machine so that a
	 * replaced instruction reaches code already prepared.
	 */
	public JInstruction createInstruction(int opcode);
}
