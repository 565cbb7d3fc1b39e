/*
 * Implements lmul: pops two longs and pushes their product.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LMul implements JInstruction.LMul  {

	public void configure(JVirtualMachine jvm) {
		// do nothing
	}

	public Class getComponentClass() {
		return JInstruction.LMul.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		long value2 = frame.popLong();
		long value1 = frame.popLong();
		// Multiplication wraps on overflow with no exception: 4294967296L * 4294967296L (2^32
		// squared) gives 0.
		frame.pushLong(value1 * value2);
	}

	public int getOpcode() {
		return 0x69;
	}
	
	@Override
	public String toString() {
		return "lmul";
	}
}
