/*
 * Implements multianewarray. exec reads a class constant-pool index and a dimension count, then
 * pops that many int sizes. It loads the array class named by the constant and pushes a new array
 * built by the heap allocator. The allocator and class loader are looked up in configure, which
 * must run before exec.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JHeapAllocator;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;
import fr.alvitec.corosol.component.instruction.JOperandInput;

public class MultiANewArray implements JInstruction.MultiANewArray {
	private JHeapAllocator allocator;
	private JClassLoader loader;

	public Object getNativeObject() {
		return this;
	}

	public void configure(JVirtualMachine jvm) {
		allocator = (JHeapAllocator) jvm.getComponent(JHeapAllocator.class);
		loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
	}

	public Class getComponentClass() {
		return JInstruction.MultiANewArray.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JOperandInput in = thread.getOperandInput();
		int index = in.readShort() & 0xFFFF;
		// The count is one unsigned byte, so 0 to 255 sizes are popped.
		int dimensionCount = in.readUnsignedByte();
		int[] dimensions = new int[dimensionCount];

		JStackFrame frame = thread.getCurrentFrame();
		// Sizes are popped in reverse so the outermost size comes first: with 3 and then 4 pushed,
		// dimensions becomes [3, 4].
		for (int i = dimensions.length - 1; i >= 0; i--) {
			dimensions[i] = frame.popInt();
			// Each size is checked as it is popped, so a negative one stops exec before any class
			// is loaded or memory is allocated; values popped before it stay off the stack.
			if (dimensions[i] < 0) {
				throw new NegativeArraySizeException(String.valueOf(dimensions[i]));
			}
		}

		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		JConstantClass constant = (JConstantClass) constantPool.getConstant(index);
		JClass arrayClass = loader.loadClass(constant.getClassName());
		JArray array = allocator.allocateArray(arrayClass.getComponentType(), dimensions);
		frame.pushReference(array);
	}

	public int getOpcode() {
		return 0xc5;
	}

	public String toString() {
		return "multianewarray";
	}
}
