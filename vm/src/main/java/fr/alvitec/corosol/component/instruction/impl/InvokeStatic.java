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

import java.io.IOException;

/**
 * Executes invokestatic: resolves the method reference and hands the call to the method invoker,
 * which interprets it or calls the host method. The other invokes resolve the same way.
 */
public class InvokeStatic implements JInstruction.InvokeStatic {
	/**
	 * Both components are fetched in configure, and exec and resolve rely on configure having run.
	 */
	private JClassLoader loader;
	/**
	 * This is protected so that subclasses invoke through the same invoker after choosing their
	 * method.
	 */
	protected JMethodInvoker invoker;

	public void configure(JVirtualMachine jvm) {
		loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
		invoker = (JMethodInvoker) jvm.getComponent(JMethodInvoker.class);
	}

	public Class getComponentClass() {
		return JInstruction.InvokeStatic.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The arguments stay on the current frame; the invoker takes them from there.
		// JConstructor.invoke calls invokeConstructor, any other method invokeMethod.
		resolve(thread).invoke(invoker, thread);
	}

	/**
	 * Resolves the method reference named by the two operand bytes; resolution is cached on the
	 * constant, as for field references.
	 */
	protected JClassMethod resolve(JThread thread) throws IOException {
		// The mask makes the 16-bit pool index unsigned, so an index above 32767 stays positive.
		int index = thread.getOperandInput().readShort() & 0xFFFF;
		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		// The cast expects a method reference. Interface method references are handled below as a
		// kind of it.
		JConstantMethodref constant = (JConstantMethodref) constantPool.getConstant(index);

		JClassMethod method;
		// After the first execution, the cached method is reused and the loader is no longer
		// called for this constant.
		if (constant.isResolved()) {
			method = constant.getResolvedMethod();
		} else {
			// An interface method reference (also for a static, private or default method called
			// directly in Java 8 and later class files) is resolved as an interface method.
			if (constant instanceof JConstantInterfaceMethodref)
				method = loader.resolveInterfaceMethod(currentClass, constant.getName(),
						constant.getClassName(), constant.getDescriptor());
			else
				method = loader.resolveMethod(currentClass, constant.getName(),
						constant.getClassName(), constant.getDescriptor());
			// The method is cached only after resolution succeeds. If the loader throws, nothing
			// is stored and the next execution resolves again.
			constant.setResolvedMethod(method);
		}
		return method;
	}

	public int getOpcode() {
		return 0xb8;
	}

	@Override
	public String toString() {
		return "invokestatic";
	}
}
