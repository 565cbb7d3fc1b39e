/*
 * Implements putstatic. It reads an unsigned two-byte constant pool index, resolves the Fieldref
 * through the loader fetched in configure, rejects non-static fields, and hands the store to the
 * field type's doPutstatic on the current frame.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.constant.JConstantFieldref;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class PutStatic implements JInstruction.PutStatic {

	private JClassLoader loader;
	
	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
		this.loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
	}

	public Class getComponentClass() {
		return JInstruction.PutStatic.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// Masked with 0xFFFF so that indexes above 32767 are not read as negative.
		int index = thread.getOperandInput().readShort() & 0xFFFF;
		JClass cl = thread.getCurrentClass();
		JConstantPool constantPool = cl.getConstantPool();
		JConstantFieldref constant = (JConstantFieldref) constantPool.getConstant(index);
		// Resolution runs on every execution here; unlike putfield, nothing is written back to the
		// constant.
		JField field = loader.resolveField(cl, constant.getName(), constant.getClassName());
		// An instance field named by putstatic raises IncompatibleClassChangeError before the
		// operand stack is touched.
		if (!field.isStatic()) {
			throw new IncompatibleClassChangeError();
		}
		JStackFrame frame = thread.getCurrentFrame();
		field.getType().doPutstatic(frame, field);	
	}

	public int getOpcode() {
		return 0xB3;
	}

	@Override
	public String toString() {
		return "putstatic";
	}
}
