/*
 * Type test on a reference: exec reads an unsigned constant-pool index, resolves the class it
 * names through the class loader, pops the reference and pushes 1 or 0. The loader is set in
 * configure, so configure must run before exec.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a reference and pushes 1 when it is an instance of the class named by its operand, 0
 * otherwise or when it is null.
 */
public class InstanceOf implements JInstruction.InstanceOf {
	private JClassLoader loader;

	public void configure(JVirtualMachine jvm) {
		loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
	}

	public Class getComponentClass() {
		return JInstruction.InstanceOf.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// Masking undoes the sign extension of readShort, so bytes 0x80 0x01 give index 32769
		// instead of -32767.
		int index = thread.getOperandInput().readShort() & 0xFFFF;
		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		JConstantClass constant = (JConstantClass) constantPool.getConstant(index);
		// The class is resolved before the reference is popped, and resolveClass is called on
		// every execution, even when the reference turns out to be null.
		JClass resolvedClass = loader.resolveClass(currentClass, constant.getClassName());

		JStackFrame frame = thread.getCurrentFrame();
		JHeapObject object = frame.popReference();
		// The null check comes first so getType is never called on null; a null reference always
		// pushes 0.
		if (object != null && resolvedClass.isAssignableFrom(object.getType()))
			frame.pushInt(1);
		else
			frame.pushInt(0);
	}

	public int getOpcode() {
		return 0xc1;
	}

	@Override
	public String toString() {
		return "instanceof";
	}
}
