package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class Wide implements JInstruction.Wide {

	public void configure(JVirtualMachine jvm) {
		//nothing to do
	}

	public Class getComponentClass() {
		return JInstruction.Wide.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		throw new RuntimeException(getClass() + " not implemented");				
	}

	public int getOpcode() {
		return 0xC4;
	}

	@Override
	public String toString() {
		return "wide";
	}
}
