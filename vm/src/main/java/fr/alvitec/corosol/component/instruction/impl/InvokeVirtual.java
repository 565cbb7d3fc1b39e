package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JMethodLookup;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Executes invokevirtual: resolves the method reference, then picks the method to run by the
 * receiver's class through the method lookup component.
 */
public class InvokeVirtual extends InvokeStatic implements JInstruction.InvokeVirtual {
	private JMethodLookup lookup;

	public void configure(JVirtualMachine jvm) {
		// super.configure must run so that the loader and invoker inherited from InvokeStatic are
		// set.
		super.configure(jvm);
		lookup = (JMethodLookup) jvm.getComponent(JMethodLookup.class);
	}

	public Class getComponentClass() {
		return JInstruction.InvokeVirtual.class;
	}

	public void exec(JThread thread) throws Throwable {
		// resolve consumes the two operand bytes. Its result is passed to peekCallerObject to find
		// the receiver below the arguments.
		JClassMethod method = resolve(thread);

		// The receiver lies below the arguments; it is read without being popped.
		JStackFrame frame = thread.getCurrentFrame();
		JHeapObject object = frame.peekCallerObject(method);
		// A null receiver throws before any lookup, and the method name is the exception message.
		if (object == null)
			throw new NullPointerException(method.getName());

		// The receiver's class and then its superclasses are searched; when neither declares the
		// method (e.g. an array receiver, or a default method), the resolved method runs.
		JClass type = object.getType();
		// The lookup matches on both name and descriptor, so an overload with another descriptor
		// is never selected.
		JClassMethod selected = lookup.lookup(type, method.getName(), method.getDescriptor());
		if (selected == null)
			selected = lookup.superclassLookup(type, method.getName(), method.getDescriptor());
		if (selected == null)
			selected = method;

		// The receiver and the arguments are still on the frame, as they are for invokestatic.
		selected.invoke(invoker, thread);
	}

	public int getOpcode() {
		return 0xb6;
	}

	@Override
	public String toString() {
		return "invokevirtual";
	}
}
