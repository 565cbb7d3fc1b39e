/*
 * Implements putfield. It reads a two-byte constant pool index, turns the Fieldref entry into a
 * JField through the class loader fetched in configure, and lets the field's type perform the
 * store on the current frame. The resolved field is cached in the constant, and configure must run
 * before the first exec so that the loader is set.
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

public class PutField implements JInstruction.PutField {

	private JClassLoader loader;
	
	public void configure(JVirtualMachine jvm) {
		this.loader = (JClassLoader) jvm.getComponent(JClassLoader.class);		
	}

	public Class getComponentClass() {
		return JInstruction.PutField.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		// Masking makes the index unsigned, so bytes 0x80 0x01 give 32769 rather than -32767.
		int index = thread.getOperandInput().readShort() & 0xFFFF;
		JClass currentClass = thread.getCurrentClass();
		JConstantPool constantPool = currentClass.getConstantPool();
		JConstantFieldref constant = (JConstantFieldref) constantPool.getConstant(index);
		JField field;
		if (constant.isResolved()) {
			field = constant.getResolvedField();
		} else {
			field = loader.resolveField(currentClass, constant.getName(), constant.getClassName());
			// Storing the result means any later putfield that uses this entry skips the loader.
			constant.setResolvedField(field);
		}
		JStackFrame frame = thread.getCurrentFrame();
		field.getType().doPutfield(frame, field);
	}

	public int getOpcode() {
		return 0xB5;
	}

	@Override
	public String toString() {
		return "putfield";
	}
}
