/*
 * Implements ldc. exec reads a one-byte constant-pool index, looks up that entry in the pool of
 * the class now executing, and lets the constant push its own value onto the current frame.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JLoadableConstant;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LdC implements JInstruction.LdC {
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LdC.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// The index is unsigned, so ldc reaches only pool entries 0 to 255; wider indexes use
		// ldc_w.
		int index = thread.getOperandInput().readUnsignedByte();
		JStackFrame frame = thread.getCurrentFrame();
		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		// The cast throws ClassCastException if the entry is not a loadable constant; what gets
		// pushed is left to pushConstantValue.
		JLoadableConstant constant = (JLoadableConstant) constantPool.getConstant(index);
		constant.pushConstantValue(frame);
	}

	public int getOpcode() {
		return 0x12;
	}

	public String toString() {
		return "ldc";
	}
}
