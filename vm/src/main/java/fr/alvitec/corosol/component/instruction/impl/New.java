/*
 * Implements new. exec reads a two-byte class constant-pool index, resolves that class through the
 * class loader relative to the current class, and pushes a reference to a newly allocated instance
 * onto the current frame. The loader and heap allocator come from configure, so it has to run
 * before exec.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JHeapAllocator;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class New implements JInstruction.New {
	private JClassLoader loader;
	private JHeapAllocator allocator;

	public void configure(JVirtualMachine jvm) {
		allocator = (JHeapAllocator) jvm.getComponent(JHeapAllocator.class);
		loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
	}

	public Class getComponentClass() {
		return JInstruction.New.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The mask turns the signed short into an index from 0 to 65535.
		int index = thread.getOperandInput().readShort() & 0xFFFF;

		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		JConstantClass constant = (JConstantClass) constantPool.getConstant(index);
		JClass clazz = loader.resolveClass(currentClass, constant.getClassName());
		JStackFrame frame = thread.getCurrentFrame();
		
		// For a class flagged by isJObject or isAnonymousClass no instance is allocated: a null
		// reference is pushed and the program counter is advanced by 4.
		if (clazz.isJObject() || clazz.isAnonymousClass()) {
			frame.pushReference(null);
			thread.incPC(4);
		} else{
			JClassInstance object = allocator.allocateClassInstance(clazz);
			frame.pushReference(object);
		}
	}

	public int getOpcode() {
		return 0xbb;
	}

	public String toString() {
		return "new";
	}
}
