/*
 * Describes one constructor of a class loaded by the VM, built from its class-file member entry:
 * access flags, descriptor, and the Code and Exceptions attributes. Parameter and exception types
 * are resolved on first request through the declaring class's loader and then cached. The matching
 * host java.lang.reflect.Constructor is found from the native classes of those parameter types and
 * is cached as well. Execution is handed to a JMethodInvoker, and toString prints a
 * Java-source-like signature.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.attribute.JExceptionsAttribute;
import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.component.Descriptor;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JConstructor;
import fr.alvitec.corosol.component.JMethodInvoker;
import fr.alvitec.corosol.component.JThread;

import java.lang.reflect.Constructor;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;

public class DefaultJConstructor implements JConstructor {

  private JClassMember constructorInfo;
  private JClass declaringClass;
  private JClass[] parameterTypes;
  private JClass[] exceptionTypes;
  private JClassLoader classLoader;
  private JCodeAttribute codeAttribute;
  private JExceptionsAttribute exceptionsAttribute;
  
  /**
   * Filled by getNativeConstructor only after a successful lookup.
   */
  private Constructor nativeCons;
  
  /**
   * Either attribute may be absent. The getters below treat a missing Code as empty bytecode with
   * zero stack and locals, and a missing Exceptions as no exception types. The loader is taken
   * from the declaring class, so parameter and exception names resolve in that loader's namespace.
   */
  public DefaultJConstructor(JClass declaringClass, JClassMember consInfo) {
    this.constructorInfo = consInfo;
    this.declaringClass = declaringClass;
    this.codeAttribute = (JCodeAttribute) consInfo.getAttribute("Code");
    this.exceptionsAttribute = (JExceptionsAttribute) consInfo.getAttribute("Exceptions");
    this.classLoader = declaringClass.getClassLoader();
  }
  
  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getNativeConstructor()
   */
  public Constructor getNativeConstructor() {
    // Each parameter type is mapped to a host class through getNativeClass, which throws a
    // RuntimeException when the repository cannot load it.
    if(nativeCons == null) {
      JClass[] parameterTypes = getParameterTypes();
      Class[] nativeParameterTypes = new Class[parameterTypes.length];
      for(int i = 0; i < parameterTypes.length; i++) {
        nativeParameterTypes[i] = parameterTypes[i].getNativeClass();
      }
      
      try {
        Class c = getDeclaringClass().getNativeClass();
        // The lookup needs an exact match on the parameter types. A NoSuchMethodException is
        // rethrown as a RuntimeException, and nativeCons stays null, so the next call tries again.
        Constructor cons = c.getDeclaredConstructor(nativeParameterTypes);
        // Lets the host constructor be invoked through reflection even when it is not public.
        cons.setAccessible(true);
        nativeCons = cons;
      } catch(NoSuchMethodException e) {
        throw new RuntimeException(e);
      }
    }
    return nativeCons;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getDeclaringClass()
   */
  public JClass getDeclaringClass() {
    return declaringClass;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getName()
   */
  public String getName() {
    return "<init>";
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getModifiers()
   */
  public int getModifiers() {
    return constructorInfo.getAccessFlags();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getDescriptor()
   */
  public String getDescriptor() {
    return constructorInfo.getDescriptor();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getParameterTypes()
   */
  public JClass[] getParameterTypes() {
    // Built once from the descriptor strings returned by Descriptor.parseParameter, then reused.
    if(parameterTypes == null) {
      ArrayList list = new ArrayList();
      for(Iterator iterator = Descriptor.parseParameter(getDescriptor());
          iterator.hasNext();) {
        String desc = (String) iterator.next();
        JClass c;
        
        // for a primitive class : descriptor has length = 1
        if(desc.length() == 1){
        	c = classLoader.loadPrimitiveClass(desc);
        }
        else{
        	// loadClass accepts both the Lname; form, which it unwraps, and array names starting
        	// with '['. For example, an entry "Ljava/lang/String;" loads java/lang/String and "[J"
        	// loads an array class.
        	c = classLoader.loadClass(desc);
        }
        list.add(c);
      }
      // With no parameters the result is an empty array, which is cached like any other.
      parameterTypes = (JClass[])list.toArray(new JClass[0]);
    }
    return parameterTypes;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getExceptionTypes()
   */
  public JClass[] getExceptionTypes() {
    // Without an Exceptions attribute, a new empty array is returned on each call and nothing is
    // cached.
    if(exceptionsAttribute == null)
      return new JClass[0];
    
    if(exceptionTypes == null) {
      // Names are resolved once through the loader; a failure while loading a name leaves
      // exceptionTypes partly filled.
      String[] exceptionNames = exceptionsAttribute.getExceptionNames();
      exceptionTypes = new JClass[exceptionNames.length];
      for(int i = 0; i < exceptionTypes.length; i++) 
        exceptionTypes[i] = classLoader.loadClass(exceptionNames[i]);
    }
    return exceptionTypes;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getBytecode()
   */
  public byte[] getBytecode() {
    // Without a Code attribute, callers get an empty array instead of null.
    if(codeAttribute == null)
      return new byte[0];
    
    return codeAttribute.getByteCode();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getMaxStack()
   */
  public int getMaxStack() {
    return codeAttribute == null? 0: codeAttribute.getMaxStack();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#getMaxLocals()
   */
  public int getMaxLocals() {
    return codeAttribute == null? 0: codeAttribute.getMaxLocals();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JConstructor#invoke(fr.alvitec.corosol.component.JMethodInvoker, fr.alvitec.corosol.component.JThread)
   */
  public void invoke(JMethodInvoker invoker, JThread thread) throws Exception {
    // Execution is left entirely to the invoker, which receives this constructor and the thread.
    invoker.invokeConstructor(this, thread);
  }
  

  /**
   * Primitive and array types keep their own toString. Other names have slashes turned into dots,
   * so "java/lang/String" prints as "java.lang.String".
   */
  private String toString(JClass c) {
    return (c.isPrimitive() || c.isArray())? 
        c.toString(): c.getName().replace('/', '.');
  }


  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  public String toString() {
    // Builds modifiers, then the declaring class, the parenthesised parameter list, an optional
    // throws clause and a trailing ';'. With no modifiers, Modifier.toString returns "", so the
    // text begins with a space. Class-file flags that are no modifier of a constructor, such as
    // varargs, which shares the value of transient, are left out.
    StringBuffer sb = new StringBuffer();
    sb.append(Modifier.toString(getModifiers() & Modifier.constructorModifiers()));
    sb.append(' ');
    sb.append(toString(getDeclaringClass()));
    sb.append('(');
    JClass[] parameterTypes = getParameterTypes();
    int len = parameterTypes.length;
    for(int i = 0; i < len; i++) {
      sb.append(toString(parameterTypes[i]));
      if(i + 1 < len) 
        sb.append(", ");
    }
    sb.append(')');
    
    // The throws clause is added only when at least one exception type was resolved.
    JClass[] exceptionTypes = getExceptionTypes();
    if(exceptionTypes.length > 0) {
      sb.append(" throws ");
      for(int i = 0, len1 = exceptionTypes.length; i < len1; i++) {
        sb.append(toString(exceptionTypes[i]));
        if(i + 1 < len1) 
          sb.append(", ");
      }
    }
    sb.append(';');
    return sb.toString();
  }
}
