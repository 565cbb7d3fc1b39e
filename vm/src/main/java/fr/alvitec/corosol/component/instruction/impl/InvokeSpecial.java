package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Executes invokespecial (constructors, private and super methods): the resolved method itself is
 * called, whatever the receiver's class. A constructor goes to the invoker's invokeConstructor,
 * which builds a host object when new left a null receiver.
 */
public class InvokeSpecial extends InvokeStatic implements JInstruction.InvokeSpecial {

	/**
	 * exec is inherited from InvokeStatic, so the resolved method runs without any lookup on the
	 * receiver's class.
	 */
	public Class getComponentClass() {
		return JInstruction.InvokeSpecial.class;
	}

	public int getOpcode() {
		return 0xb7;
	}

	@Override
	public String toString() {
		return "invokespecial";
	}
}
