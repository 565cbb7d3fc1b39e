/*
 * Executes anewarray: reads a two-byte constant pool index, resolves the class it names through
 * the class loader relative to the current class, then pops a length and pushes a new array made
 * by the heap allocator. Both collaborators are fetched from the virtual machine in configure,
 * which must run before exec.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JHeapAllocator;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops a length and pushes a new array of references whose component class is named by the
 * constant pool entry of its operand.
 */
public class ANewArray implements JInstruction.ANewArray {
	/**
	 * Set by configure; exec uses both without a null check.
	 */
	private JClassLoader loader;
	private JHeapAllocator allocator;

	public void configure(JVirtualMachine jvm) {
		allocator = (JHeapAllocator) jvm.getComponent(JHeapAllocator.class);
		loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
	}

	public Class getComponentClass() {
		return JInstruction.ANewArray.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The mask makes the index unsigned: the bytes 0x80 0x01 read as the short -32767, and the
		// mask turns that into 32769.
		int index = thread.getOperandInput().readShort() & 0xFFFF;
		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		// The cast expects a class constant at that index; any other kind of entry fails with
		// ClassCastException.
		JConstantClass constant = (JConstantClass) constantPool.getConstant(index);
		JClass componentType = loader.resolveClass(currentClass, constant.getClassName());

		JStackFrame frame = thread.getCurrentFrame();
		// The length is popped only after resolution, so a failing resolve leaves it on the stack.
		int length = frame.popInt();
		frame.pushReference(allocator.allocateArray(componentType, length));
	}

	/**
	 * 0xbd is 189, ANewArray's slot in the factory's table.
	 */
	public int getOpcode() {
		return 0xbd;
	}

	public String toString() {
		return "anewarray";
	}
}
