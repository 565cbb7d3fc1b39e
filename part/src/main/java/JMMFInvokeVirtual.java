/*
 * Replaces the interpreter's invokevirtual so that both the receiver's runtime class and the
 * arguments' runtime classes decide which overload runs. configure must run before exec to supply
 * the class loader and reference manager. exec pops the arguments, then the receiver, and picks
 * and invokes a host method through MultiMethod. It then pushes the result and copies array
 * arguments back into the interpreter's arrays.
 */
import fr.alvitec.corosol.classfile.constant.JConstantMethodref;
import fr.alvitec.corosol.component.Descriptor;
import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;
import fr.alvitec.jmmf.reflect.MultiMethod;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Multiple dispatch invokevirtual instruction.
 */
public class JMMFInvokeVirtual implements JInstruction.InvokeVirtual {
    
    private JClassLoader loader;
    private JReferenceManager referenceManager;

	public void configure(JVirtualMachine jvm) {
		this.loader = (JClassLoader)jvm.getComponent(JClassLoader.class);
		this.referenceManager = (JReferenceManager)jvm.getComponent(JReferenceManager.class);
	}

	public Class getComponentClass() {
		return JInstruction.InvokeVirtual.class;
	}

	public void replace(JVMComponent comp) {
		//no attribute to replace
	}

	public void exec(JThread context) throws Throwable {
        // Read the index refering to a reference constant descriping the
        // implementation method we need to call, and get this method.
        int index = context.getOperandInput().readShort() & 0xFFFF;
        // The mask reads the two operand bytes as an unsigned constant pool index, so 0x8001 gives
        // 32769 rather than a negative number.
        JConstantMethodref methodRef = (JConstantMethodref)context.getCurrentClass().getConstantPool().getConstant(index);
        
        // Pop the arguments and get their native objects and classes.
        JClass[] paramTypes = getParameterTypes(methodRef.getDescriptor());
        JHeapObject[] jmmfObj = new JHeapObject[paramTypes.length];
        Object[] args = new Object[paramTypes.length];
        Class[] argsClazz = new Class[paramTypes.length];
        JStackFrame currentFrame = context.getCurrentFrame();
        // The loop pops from the last argument to the first, since the last one is on top of the
        // stack. A null argument gets a null class, which getMethod must accept.
        for (int i = jmmfObj.length-1; i >= 0; i--) {
            jmmfObj[i] = paramTypes[i].pop(currentFrame);
            args[i] = jmmfObj[i].getNativeObject();
            argsClazz[i] = (args[i] == null) ? null : args[i].getClass();
        }

        // Get corresponding native class.
        Object thiz = currentFrame.popReference().getNativeObject();
		// The receiver lies beneath the arguments, so it is popped after all of them. Its runtime
		// class, not the class named in the method reference, supplies the candidate methods.
		Class nativeClass = thiz.getClass();
		MultiMethod multiMethod = MultiMethod.create(nativeClass, methodRef.getName(), args.length);
		
		// getMethod chooses among overloads of the same name and argument count using each
		// argument's runtime class. The call then runs on the unwrapped receiver.
		Object result = multiMethod.getMethod(nativeClass, argsClazz).invoke(thiz, args);

        // The descriptor's return type decides how the result is pushed onto the frame.
        getReturnType(methodRef.getDescriptor()).push(result, currentFrame);
        
        // arraycopy : JArray(nativeObj) -> JArray (jmmfObj)
        for (int i = 0; i < args.length; i++) {
            // Each non-null array argument is wrapped and copied, full length from index 0, into
            // the array object popped for it, so writes made during the call reach the
            // interpreter's array.
            if (args[i] != null && args[i].getClass().isArray()) {
                JArray jnativeDest = (JArray) referenceManager.wrapNativeObject(args[i]);
                JArray jdest = (JArray) jmmfObj[i];
                jdest.getComponentType().arrayCopy(jnativeDest, 0, jdest, 0, jnativeDest.length());
            }
        }
	}

	public int getOpcode() {
		return 182; // invokevirtual
	}

	public String toString() {
		return "JMMF-Invokevirtual";
	}
	
	private JClass[] getParameterTypes(String methodDescriptor) {
	    List types = new ArrayList();
	    for (Iterator typeIt = Descriptor.parseParameter(methodDescriptor); typeIt.hasNext(); ) {
	        String type = (String) typeIt.next();
	        // A one-character descriptor is loaded as a primitive type, and any longer descriptor
	        // as a class.
	        types.add((type.length() == 1)?loader.loadPrimitiveClass(type):loader.loadClass(type));
	    }
	    return (JClass[]) types.toArray(new JClass[]{});
	}
	
	private JClass getReturnType(String methodDescriptor) {
        String type = Descriptor.parseReturnType(methodDescriptor);
        // The same one-character rule applies to the return descriptor.
        return (type.length() == 1)?loader.loadPrimitiveClass(type):loader.loadClass(type);
	}

}
