package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JConstructor;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JMethod;
import fr.alvitec.corosol.component.JMethodInvoker;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVirtualMachine;

import java.lang.reflect.Constructor;
import java.lang.reflect.Method;

/**
 * Default method invoking component.
 * 
 */
public class DefaultJMethodInvoker extends AbstractJVMComponent implements JMethodInvoker {

    private JReferenceManager referenceManager;

    /**
     * @see fr.alvitec.corosol.component.JVMComponent#configure(fr.alvitec.corosol.component.JVirtualMachine)
     */
    @Override
    public void configure(JVirtualMachine jvm) {
        // The reference manager is fetched once here so that invokeNative can rewrap host arrays
        // and host-created objects.
        referenceManager = (JReferenceManager) Corosol.getVirtualMachine().getComponent(JReferenceManager.class);

    }

    /**
     * @see fr.alvitec.corosol.component.JVMComponent#getComponentClass()
     */
    public Class getComponentClass() {
        return JMethodInvoker.class;
    }

    /**
     * Checks if the Java Reflection API must be used to call the given method.
     * It happens when :
     * <ul>
     *   <li>The method belongs to the Java Reflection API classes.</li> 
     *   <li>The method is a JavaVM native method.</li> 
     *   <li>The method is a static method of a "java/*" class.</li> 
     *   <li>The method belongs to an instance of a "java/*" class.</li> 
     * </ul>
     * @param object the receiver of the call
     * @param method the method to call
     * @return true if the call must go through the Reflection API
     */
    protected boolean useReflectAPI(JHeapObject object, JMethod method) {
        // Class names are slash-separated internal names, so the prefix test uses
        // "java/lang/reflect".
        String className = method.getDeclaringClass().getName();
        if (className.startsWith("java/lang/reflect")) {
            return true;
        }

        if (method.isNative()) {
            return true;
        }

        // For static calls the receiver is never consulted. Only the declaring class decides.
        if (method.isStatic()) {
            return method.getDeclaringClass().isJObject();
        }
        else {
            // For instance calls the runtime receiver decides, not the declaring class.
            return object.isNative();
        }
    }

    /**
     * @see fr.alvitec.corosol.component.JMethodInvoker#invokeMethod(fr.alvitec.corosol.component.JMethod,
     *      fr.alvitec.corosol.component.JThread)
     */
    public void invokeMethod(JMethod method, JThread thread) throws Exception {
        JStackFrame currentFrame = thread.getCurrentFrame();
        // Both paths below still expect the arguments and the receiver on the current frame.
        JHeapObject object = currentFrame.peekCallerObject(method);

        if (useReflectAPI(object, method)) {
            invokeNative(method, thread);
        }
        else {            
            invoke(method, thread);
        }
    }

    /**
     * @see fr.alvitec.corosol.component.JMethodInvoker#invokeConstructor(fr.alvitec.corosol.component.JConstructor, fr.alvitec.corosol.component.JThread)
     */
    public void invokeConstructor(JConstructor constructor, JThread thread) throws Exception {
        JStackFrame frame = thread.getCurrentFrame();
        JHeapObject object = frame.peekCallerObject(constructor);
        // A null receiver slot sends the constructor to the host. That path discards the slot and
        // pushes the host-built instance in its place.
        if (object == null) {
            invokeNative(constructor, thread);
        }
        else {
            invoke(constructor, thread);
        }
    }    

    /**
     * Creates a new frame for the given Java method.
     * @param method the method to be executed
     * @param thread the current thread
     * @throws Exception
     */
    protected void invoke(JClassMethod method, JThread thread) throws Exception {        
        // Only a new context and frame are pushed here. The interpreter runs the method on later
        // scheduling turns.
        thread.pushContext(method);
    }

    /**
     * Invokes a native method by using Java Reflection API on the host.
     * @param method the Corosol mirror of the method to call
     * @param thread the current virtual thread
     * @throws Exception
     */
    protected void invokeNative(JMethod method, JThread thread) throws Exception {
        JStackFrame frame = thread.getCurrentFrame();

        // Pops the parameters off the stack
        JClass[] paramTypes = method.getParameterTypes();
        JHeapObject[] popargs = new JHeapObject[paramTypes.length];
        Object[] args = new Object[paramTypes.length];
        // Arguments come off in reverse push order. For (int, String) the String is popped first
        // into index 1.
        for (int i = popargs.length - 1; i >= 0; i--) {
            popargs[i] = paramTypes[i].pop(frame);
            args[i] = popargs[i].getNativeObject();
        }

        Object target = null;
        JHeapObject object = null;
        // Pops the reference off the stack
        if (!method.isStatic()) {
            object = frame.popReference();
            target = object.getNativeObject();
        }

        // The host objects standing for interpreted objects get their primitive fields, which
        // host code such as Unsafe may read or write directly
        copyFields(object, target, true);
        for (int i = 0; i < args.length; i++) {
            copyFields(popargs[i], args[i], true);
        }

        // Calls the native method
        Method nativeMethod = method.getNativeMethod();
        Object returnValue = nativeMethod.invoke(target, args);

        copyFields(object, target, false);
        for (int i = 0; i < args.length; i++) {
            copyFields(popargs[i], args[i], false);
        }

        // Pushes the return value onto the stack 
        JClass returnType = method.getReturnType();
        // The declared return type decides how the host value is laid onto the frame.
        returnType.push(returnValue, frame);

        // Copies back the contents of array arguments the native call may have modified
        for (int i = 0; i < args.length; i++) {
            if (args[i] == null) {
                continue;
            }

            Class c = args[i].getClass();
            if (!c.isArray()) {
                continue;
            }

            // If this host array was wrapped before, the existing wrapper comes back. Otherwise a
            // new NativeArray is registered.
            JArray src = (JArray) referenceManager.wrapNativeObject(args[i]);
            JArray dest = (JArray) popargs[i];
            JClass componentType = dest.getComponentType();
            // The whole host array is copied from index 0, over the same range of the popped array
            // object.
            componentType.arrayCopy(src, 0, dest, 0, src.length());
        }
    }
    
    /**
     * Copies the primitive fields of an interpreted object to the host object that stands for it,
     * or back. Host objects and arrays are left alone.
     */
    protected void copyFields(JHeapObject object, Object nativeObject, boolean toHost) {
        if (!(object instanceof JClassInstance) || object.isNative()) {
            return;
        }
        JClassInstance instance = (JClassInstance) object;
        JClassInstance host = new NativeClassInstance(nativeObject);
        for (JClass c = instance.getType(); c != null; c = c.getSuperclass()) {
            JField[] fields = c.getDeclaredFields();
            for (int i = 0; i < fields.length; i++) {
                if (!fields[i].isStatic() && fields[i].getType().isPrimitive()) {
                    fields[i].getType().fieldCopy(fields[i], toHost ? instance : host, toHost ? host : instance);
                }
            }
        }
    }

    /**
     * Invokes a native constructor by using Java Reflection API on the host.  
     * @param constructor the Corosol mirror of the constructor to call
     * @param thread the current virtual thread
     * @throws Exception
     */
    protected void invokeNative(JConstructor constructor, JThread thread) throws Exception {
        JStackFrame frame = thread.getCurrentFrame();

        JClass[] paramTypes = constructor.getParameterTypes();
        Object[] args = new Object[paramTypes.length];
        for (int i = args.length - 1; i >= 0; i--) {
            args[i] = paramTypes[i].pop(frame).getNativeObject();
        }
        // The receiver slot is discarded because the host constructor creates its own instance.
        frame.popReference();

        Constructor nativeCons = constructor.getNativeConstructor();
        Object returnValue = nativeCons.newInstance(args);
        // Wrapping registers the new host object, so later wraps of the same object return this
        // wrapper.
        frame.pushReference(referenceManager.wrapNativeObject(returnValue));
    }

    /**
     * @see fr.alvitec.corosol.component.JVMComponent#toString()
     */
    @Override
    public String toString() {
        return getClass().getName();
    }
}
