/*
 * Implements ldc_w. exec reads a two-byte constant-pool index, fetches that entry from the current
 * class's pool and has it push its value onto the current frame.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JLoadableConstant;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class LdC_W implements JInstruction.LdC_W {
	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LdC_W.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// readShort is signed, so the mask maps it to 0 to 65535: bytes 0xFF 0xFF read as -1 and
		// become 65535.
		int index = thread.getOperandInput().readShort() & 0xFFFF;
		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		JLoadableConstant constant = (JLoadableConstant) constantPool.getConstant(index);
		constant.pushConstantValue(thread.getCurrentFrame());
	}

	public int getOpcode() {
		return 0x13;
	}

	public String toString() {
		return "ldc_w";
	}
}
