package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantInterfaceMethodref;
import fr.alvitec.corosol.classfile.constant.JConstantMethodref;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JMethodInvoker;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Executes invokespecial (constructors, private and super methods): the resolved method itself is
 * called, whatever the receiver's class. A constructor goes to the invoker's invokeConstructor,
 * which builds a host object when new left a null receiver.
 */
public class InvokeSpecial implements JInstruction.InvokeSpecial {
	private JClassLoader loader;
	private JMethodInvoker invoker;

	public void configure(JVirtualMachine jvm) {
		loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
		invoker = (JMethodInvoker) jvm.getComponent(JMethodInvoker.class);
	}

	public Class getComponentClass() {
		return JInstruction.InvokeSpecial.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		int index = thread.getOperandInput().readShort();
		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		JConstantMethodref constant = (JConstantMethodref) constantPool.getConstant(index);

		JClassMethod method = null;
		if (constant.isResolved()) {
			method = constant.getResolvedMethod();
		} else {
			// An interface method called directly (private, or a default through super; Java 8
			// and later class files) is resolved as an interface method.
			if (constant instanceof JConstantInterfaceMethodref)
				method = loader.resolveInterfaceMethod(currentClass, constant.getName(),
						constant.getClassName(), constant.getDescriptor());
			else
				method = loader.resolveMethod(currentClass, constant.getName(),
						constant.getClassName(), constant.getDescriptor());
			constant.setResolvedMethod(method);
		}

		// JConstructor.invoke calls invokeConstructor, any other method invokeMethod.
		method.invoke(invoker, thread);
	}

	public int getOpcode() {
		return 0xb7;
	}

	@Override
	public String toString() {
		return "invokespecial";
	}
}
