package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantInterfaceMethodref;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JMethodInvoker;
import fr.alvitec.corosol.component.JMethodLookup;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Executes invokeinterface: resolves the interface method reference, then picks the method to run
 * by the receiver's class through the method lookup component.
 */
public class InvokeInterface implements JInstruction.InvokeInterface {
	private JClassLoader loader;
	private JMethodLookup lookup;
	private JMethodInvoker invoker;

	public void configure(JVirtualMachine jvm) {
		loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
		lookup = (JMethodLookup) jvm.getComponent(JMethodLookup.class);
		invoker = (JMethodInvoker) jvm.getComponent(JMethodInvoker.class);
	}

	public Class getComponentClass() {
		return JInstruction.InvokeInterface.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// Only the pool index is read; the count and zero bytes that follow are not needed, the
		// argument sizes come from the method's descriptor.
		int index = thread.getOperandInput().readShort();
		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		JConstantInterfaceMethodref constant =
				(JConstantInterfaceMethodref) constantPool.getConstant(index);

		JClassMethod method = null;
		if (constant.isResolved()) {
			method = constant.getResolvedMethod();
		} else {
			method = loader.resolveInterfaceMethod(currentClass, constant.getName(),
					constant.getClassName(), constant.getDescriptor());
			constant.setResolvedMethod(method);
		}

		JStackFrame frame = thread.getCurrentFrame();
		JHeapObject object = frame.peekCallerObject(method);
		if (object == null)
			throw new NullPointerException(method.getName());

		// As for invokevirtual; a method found nowhere in the class chain (e.g. a default method)
		// runs as resolved.
		JClass type = object.getType();
		JClassMethod selected = lookup.lookup(type, method.getName(), method.getDescriptor());
		if (selected == null)
			selected = lookup.superclassLookup(type, method.getName(), method.getDescriptor());
		if (selected == null)
			selected = method;

		selected.invoke(invoker, thread);
	}

	public int getOpcode() {
		return 0xb9;
	}

	@Override
	public String toString() {
		return "invokeinterface";
	}
}
