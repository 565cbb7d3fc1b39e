package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Returns a reference: pops it from the returning method and pushes it on its caller's frame.
 */
public class AReturn implements JInstruction.AReturn {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.AReturn.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Popped before restoreContext, while the returning frame is still current.
		JHeapObject value = frame.popReference();
		// This pops both the frame and the context. The caller then continues from the pc saved in
		// its own context.
		thread.restoreContext();
		// The frame is fetched again because the caller's frame is now current.
		frame = thread.getCurrentFrame();
		frame.pushReference(value);
	}

	public int getOpcode() {
		return 0xb0;
	}

	@Override
	public String toString() {
		return "areturn";
	}
}
