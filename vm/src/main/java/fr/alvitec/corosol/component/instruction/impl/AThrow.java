package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a throwable and throws its host object; the virtual machine keeps no exception tables at
 * run time, so it goes up to the host.
 */
public class AThrow implements JInstruction.AThrow {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.AThrow.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		JHeapObject object = frame.popReference();
		// A null reference raises NullPointerException in place of a thrown object.
		if (object == null)
			throw new NullPointerException();
		// The host throwable leaves exec unchanged. If the native object is not a Throwable, the
		// cast throws ClassCastException instead.
		throw (Throwable) object.getNativeObject();
	}

	public int getOpcode() {
		return 0xbf;
	}

	@Override
	public String toString() {
		return "athrow";
	}
}
