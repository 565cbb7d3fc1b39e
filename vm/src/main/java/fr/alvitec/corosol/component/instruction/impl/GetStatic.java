/*
 * Reads a two-byte constant-pool index, finds the field reference there and resolves it through
 * the class loader on first use, caching the result on the constant. It rejects non-static fields
 * and hands the stack work to the field's type through doGetstatic. configure must run before exec
 * so that the loader is set.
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

public class GetStatic implements JInstruction.GetStatic {
	/**
	 * Set only by configure; until then it is null and resolving an unresolved reference would
	 * fail.
	 */
	private JClassLoader loader;
	
	public void configure(JVirtualMachine jvm) {
		loader = (JClassLoader)jvm.getComponent(JClassLoader.class);
	}
	
	public Class getComponentClass() {
		return JInstruction.GetStatic.class;
	}
	
	public void replace(JVMComponent component) {
	}
	
	public void exec(JThread thread) throws Throwable {
		// readShort is signed, so the mask maps it to 0 to 65535; for example, bytes 0xFF 0xFE
		// read as -2 and become index 65534.
		int index = thread.getOperandInput().readShort() & 0xFFFF;
        JClass currentClass = thread.getCurrentClass();
        JConstantPool constantPool = currentClass.getConstantPool();
        // The cast requires the entry to be a field reference; any other constant kind makes it
        // throw ClassCastException.
        JConstantFieldref constant = (JConstantFieldref)constantPool.getConstant(index);
        
        JField field;
        // Resolution happens once per constant, and the cached field is shared by later executions
        // that use the same pool entry.
        if (constant.isResolved()) {
        	field = constant.getResolvedField();
        } else {
        	field = loader.resolveField(currentClass, constant.getName(), constant.getClassName());
        	constant.setResolvedField(field);
        }
        
        // The check runs after caching, so a non-static field stays stored as resolved and every
        // later execution throws this error again.
        if (! field.isStatic())
        	throw new IncompatibleClassChangeError();
        
        JStackFrame frame = thread.getCurrentFrame();
        // The field's type decides what is pushed, so one instruction class serves every static
        // field type.
        field.getType().doGetstatic(frame, field);
	}
	
	public int getOpcode() {
		return 178;
	}
	
	@Override
	public String toString() {
		return "getstatic";
	}
}
