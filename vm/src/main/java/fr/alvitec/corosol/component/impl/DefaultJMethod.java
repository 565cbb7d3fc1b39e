/*
 * Wraps a class-file method entry and its declaring class. The Code and Exceptions attributes are
 * picked up at construction. Return, parameter and exception types are resolved lazily from the
 * descriptor through the declaring class's loader and cached. A method without a Code attribute
 * reports empty bytecode and zero stack and locals. Execution is delegated to a JMethodInvoker,
 * and getNativeMethod maps the method onto host reflection.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.attribute.JExceptionsAttribute;
import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.component.Descriptor;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JMethod;
import fr.alvitec.corosol.component.JMethodInvoker;
import fr.alvitec.corosol.component.JThread;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Cette classe est l'implémentation de la notation JMethod du CoroSol.
 * Elle contient les informations sur les propriétés d'une
 * méthode notamment les paramètres et le code de la méthode.
 * 
 */
public class DefaultJMethod implements JMethod {

  private JClassMember methodInfo;
  private JClass declaringClass;
  
  /**
   * These stay null until first requested. The getters below fill them once and return the cached
   * arrays afterwards.
   */
  private JClass[] parameterTypes;
  private JClass returnType;
  private JClass[] exceptionTypes;
  
  private JClassLoader classLoader;
  
  
  private JCodeAttribute codeAttribute;
  private JExceptionsAttribute exceptionsAttribute;
  /**
   * Cached after the first successful reflective lookup.
   */
  private Method nativeMethod;

  
  /**
   * Constructeur de la classe.
   * 
   * @param declaringClass la classe déclarant cette méthode
   * @param methodInfo les informations contenues dans le fichier class
   */
  public DefaultJMethod(JClass declaringClass, JClassMember methodInfo) {
    this.methodInfo = methodInfo;
    this.declaringClass = declaringClass;
    
    // Either attribute may be null. The getters treat a null Code as no bytecode and a null
    // Exceptions as no declared exceptions.
    this.codeAttribute =
      (JCodeAttribute) methodInfo.getAttribute("Code");
    this.exceptionsAttribute =
      (JExceptionsAttribute) methodInfo.getAttribute("Exceptions");
    
    this.classLoader = declaringClass.getClassLoader();
  }
	
  
  
  /**
   * Resolves the parameter types first, and so loads them. It maps each type to its native class
   * and searches the declaring native class's declared methods by name and those types. A miss
   * becomes an unchecked RuntimeException.
   */
  public Method getNativeMethod() {
	if (nativeMethod == null) {
	  final JClass[] parameterTypes = getParameterTypes();
	  final Class[] nativeParameterTypes =
        new Class[parameterTypes.length];
	  for (int i = 0; i < parameterTypes.length; i++) {
        nativeParameterTypes[i] = parameterTypes[i].getNativeClass();
      }
	  try {
        final Class c = declaringClass.getNativeClass();
        final Method m = c.getDeclaredMethod(getName(), nativeParameterTypes);
        m.setAccessible(true);
        nativeMethod = m;
      } catch (NoSuchMethodException e) {
		throw new RuntimeException(e);
		}
	}
	return nativeMethod;
  }
  
    
  public JClass getDeclaringClass() {
    return declaringClass;
  }

 
  public String getName() {
    return this.methodInfo.getName();
  }

  
  public int getModifiers() {
    return this.methodInfo.getAccessFlags();
  }

  
  public String getDescriptor() {
    return this.methodInfo.getDescriptor();
    
  }

  
  public JClass getReturnType() {
    if (this.returnType == null) {
      // This uses the same rule as field types: a one-character descriptor goes to
      // loadPrimitiveClass and a longer one to loadClass.
      String desc = Descriptor.parseReturnType(getDescriptor());
      if (desc.length() == 1) {
        returnType = classLoader.loadPrimitiveClass(desc);
      } else {
        returnType = classLoader.loadClass(desc);
      }
    }
    return this.returnType;
  }

  
  public JClass[] getParameterTypes() {
	// Types are added in descriptor order. A method with no parameters caches a zero-length array,
	// so the descriptor is not parsed again.
	if (this.parameterTypes == null) {
	  ArrayList list = new ArrayList();
	  Iterator iterator = Descriptor.parseParameter(getDescriptor());
	  while (iterator.hasNext())  {
		String desc = (String) iterator.next();
		JClass c;
		if (desc.length() == 1) {
		  c = classLoader.loadPrimitiveClass(desc);
		} else {
		  c = classLoader.loadClass(desc);
		}
		list.add(c);
	  }
	  this.parameterTypes = (JClass[]) list.toArray(new JClass[0]);
	}
	return this.parameterTypes;
  }

  
  public JClass[] getExceptionTypes() {
    // With no Exceptions attribute, a fresh empty array is returned on every call and nothing is
    // cached.
    if (exceptionsAttribute == null) {
      return new JClass[0];
    }
    if (exceptionTypes == null) {
      String[] exceptionNames = exceptionsAttribute.getExceptionNames();
      this.exceptionTypes = new JClass[exceptionNames.length];
      for (int i = 0; i < exceptionTypes.length; i++) {
        exceptionTypes[i] = classLoader.loadClass(exceptionNames[i]);
      }
    }
    return this.exceptionTypes;
  }

  
  /**
   * Abstract and native methods carry no Code attribute, so they yield an empty array here.
   */
  public byte[] getBytecode() {
    if (codeAttribute == null) {
      return new byte[0];
    }
    return codeAttribute.getByteCode();
  }


  public int getMaxStack() {
    return codeAttribute == null ? 0 : codeAttribute.getMaxStack();
  }


  public int getMaxLocals() {
    return codeAttribute == null ? 0 : codeAttribute.getMaxLocals();
  }


  public boolean isStatic() {
    return Modifier.isStatic(this.methodInfo.getAccessFlags());
  }


  public boolean isAbstract() {
    return Modifier.isAbstract(this.methodInfo.getAccessFlags());
  }

  
  public boolean isNative() {
    return Modifier.isNative(this.methodInfo.getAccessFlags());
  }


  /**
   * The method object holds no execution logic; the invoker runs it on the given thread.
   */
  public void invoke(JMethodInvoker invoker, JThread thread)
    throws Exception
  {
    invoker.invokeMethod(this, thread);
  }


  /**
   * Primitive and array types use their own toString. Other classes have their internal name
   * converted, for example "a/B" to "a.B".
   */
  private String toString(JClass c) {
     if (c.isPrimitive() || c.isArray()) {
       return c.toString();
     }
     return c.getName().replace('/', '.');
  }
  

  /**
   * Produces text such as "public static void a.B.m(int, java.lang.String) throws a.E;". This
   * output loads the return, parameter and exception types. The bridge and varargs flags, which
   * share the values of volatile and transient, are left out.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(Modifier.toString(getModifiers() & Modifier.methodModifiers()));
    sb.append(' ');
    sb.append(toString(getReturnType()));
    sb.append(' ');
    sb.append(toString(getDeclaringClass()));
    sb.append('.');
    sb.append(getName());
    sb.append('(');
    JClass[] parameterTypes = getParameterTypes();
    for (int i = 0, len = parameterTypes.length; i < len; i++) {
      sb.append(toString(parameterTypes[i]));
      // A separator goes only between items, so one parameter "int" prints as "(int)".
      if (i+1 < len) {
        sb.append(", ");
      }
    }
    sb.append(')');
    JClass[] exceptionTypes = getExceptionTypes();
    // The throws clause is written only when at least one exception type is declared.
    if (exceptionTypes.length > 0) {
      sb.append(" throws ");
      for (int i = 0, len = exceptionTypes.length; i < len; i++) {
        sb.append(toString(exceptionTypes[i]));
        if (i+1 < len) {
          sb.append(", ");
        }
      }
    }
    sb.append(';');
    return sb.toString();
  }
}
