package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.JClassFileLoader;
import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JFieldLookup;
import fr.alvitec.corosol.component.JMethod;
import fr.alvitec.corosol.component.JMethodLookup;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

/**
 * The default implementation of <code>JClassLoader</code>.
 */
public class DefaultJClassLoader extends AbstractJVMComponent 
  implements JClassLoader {

  private JClassFileLoader classfileLoader;
  private JMethodLookup methodLookup;
  private JFieldLookup fieldLookup;

  /**
   * Keys are names after descriptor stripping and dot replacement. Where the separator is '/',
   * "java.lang.Object" and "Ljava/lang/Object;" share one entry.
   */
  private Map classes; // maps String names to JClass objects
  private Map primitiveClasses;

  /**
   * Assigned in the static block at the end of the class. That block runs before any constructor,
   * so the constructor can use it.
   */
  private static JImplementationRepository rep;

  /**
   * Creates a new <code>DefaultJClassLoader</code>.
   */
  public DefaultJClassLoader() {
    classfileLoader = (JClassFileLoader) rep.create(JClassFileLoader.class);
    classes = new HashMap();
    primitiveClasses = new HashMap();
  }

  /**
   * Must run before resolveField or resolveMethod, which use these lookups.
   */
  public void configure(JVirtualMachine jvm) {
    fieldLookup = (JFieldLookup)jvm.getComponent(JFieldLookup.class);
    methodLookup = (JMethodLookup)jvm.getComponent(JMethodLookup.class);
  }

  /**
   * Loads a class.
   * @param name the binary name of the class to be loaded
   * @return the <code>JClass</code> representing this class
   */
  public JClass loadClass(String name) {
    // class name descriptors of the form Lname; are accepted too
    String className = name;
    // Strips a descriptor wrapper: "Ljava/lang/String;" becomes "java/lang/String". Array names
    // start with '[' and are left intact. An empty name fails with
    // StringIndexOutOfBoundsException.
    if( name.charAt(0) == 'L' && name.charAt(name.length()-1) == ';') {
      className = name.substring(1, name.length()-1);
    }
    // Dots become slashes, so "java.lang.Object" and "java/lang/Object" share one key. Existing
    // slashes are kept.
    className = className.replace('.', '/');
   
    // One JClass per key. Identity comparisons in isAssignableFrom, isInterface and isSuperclass
    // depend on this.
    JClass c = (JClass) classes.get( className );
    if(c == null) {
      if(className.charAt(0) == '[') {
        c = createArrayClass(className);
      } else {
        JClassFile classfile = classfileLoader.loadClassFile(className);
        c = createClass(classfile);
      }
      // An entry is stored only after creation succeeds. If loading the class file throws, nothing
      // is cached.
      classes.put(className, c);
    }
    return c;
  }

  /**
   * Primitive classes are cached separately, keyed by their one-letter descriptor, for example
   * "I".
   */
  public JClass loadPrimitiveClass(String descriptor) {
    JClass c = (JClass) primitiveClasses.get(descriptor);
    if(c == null) {
      c = rep.createPrimitiveClass(descriptor);
      primitiveClasses.put(descriptor, c);
    }
    return c;
  }

  /**
   * Creates a class.
   * @param classfile the classfile
   * @return the class
   */
  public JClass createClass(JClassFile classfile) {
    return new DefaultJClass(this, classfile);
  }

  /**
   * Creates an array class.
   * @param name the name of the array.
   * @return the array class
   */
  public JClass createArrayClass(String name) {
    return new JArrayClass(this, name);
  }

  /**
   * Creates a field.
   * @param c     the declaring class
   * @param fieldInfo the field info
   * @return the field
   */
  public JField createField(JClass c, JClassMember fieldInfo) {
    return new DefaultJField(c, fieldInfo);
  }

  /**
   * Creates a method.
   * @param c     the declaring class
   * @param methodInfo the method info
   * @return the method
   */
  public JMethod createMethod(JClass c, JClassMember methodInfo) {
    return new DefaultJMethod(c, methodInfo);
  }

  /**
   * Returns <code>JClassLoader.class</code>.
   * @return <code>JClassLoader.class</code>
   */
  public Class getComponentClass() {
    return JClassLoader.class;
  }

  /**
   * Resolves a symbolic reference to a class or an interface.
   * @param fromClass the context class
   * @param name the name of the class
   * @return the class or the interface
   */
  public JClass resolveClass(JClass fromClass, String name) {
    // TODO checks access
    // IllegalAccessError, if it is a class, and accesible to the caller
    // IllegalAccessError, if it is an interface, if it has the interface
    // java.lang.Public

    // NoClassDefFoundError
    return loadClass(name);
  }

  /**
   * Resolves a symbolic reference to a field.
   * @param fromClass the context class
   * @param name the name of the field
   * @param className the name of the class that the field belongs to
   * @return the field
   */  
  public JField resolveField(JClass fromClass, String name, String className) {
    // An interface target is rejected before any lookup. The search order is the class itself,
    // then its superinterfaces, then its superclasses.
    JClass clazz = resolveClass(fromClass,className);    
    /* For field resolution, foo is the name of a field to be
     * resolved, and D is the class in which the reference to foo
     * occurs. Field resolution operates as follows:
     * If D declares a field with the name and descriptor specified
     * by the field reference, field lookup succeeds.
     * Otherwise, if the declaring class D lists
     * C as one of its direct superinterfaces, and C declares a
     * field with the specified name and descriptor, then field
     * lookup succeeds. 
     * Otherwise, if D has a superclass S, field lookup is
     * applied recursively to S. Otherwise, field lookup fails.
     */
    if(clazz.isInterface()) {
      throw new IncompatibleClassChangeError();
    }
    
    JFieldLookup fieldLookup = this.fieldLookup;
    JField field = fieldLookup.lookup(clazz, name);
    if(field == null) {
      field = fieldLookup.superInterfacesLookup(clazz, name);
    }
    if(field == null) {
      field = fieldLookup.superclassLookup(clazz, name);
    }
    
    if(field == null) {
      throw new NoSuchFieldError(className + "." + name);
    }
    return field;
  }

  /**
   * Resolves a symbolic reference to a non-interface method.
   * @param fromClass the context class
   * @param name the name of the method
   * @param className the name of the class that the method belongs to
   * @param desc the descriptor of the method
   * @return the method
   */
  public JClassMethod resolveMethod(JClass fromClass, String name, String className, String desc) {
    // For methods the order differs from fields: the class itself, then its superclasses, then its
    // superinterfaces.
    JClass clazz = resolveClass(fromClass,className);
    // With a non-interface method in the class file, resolution operates as follows:
    // If the declaring class D has, as a member, a method whose name is the same as that
    // of the reference and whose descriptor is the same as that of the reference, then method
    // lookup succeeds.
    // Otherwise, if there is a superclass SC method lookup is applied to SC
    // Otherwise, if there is a superinterface SI that has, as a member, a method whose name is the same as that
    // of the reference and whose descriptor is the same as that of the reference, then method
    // lookup succeeds
    // Otherwise, method lookup fails

    if(clazz.isInterface()) {
      throw new IncompatibleClassChangeError(desc + " " + className + "." + name);
    }
    JMethodLookup methodLookup = this.methodLookup;
    JClassMethod method = methodLookup.lookup(clazz, name, desc);
    if(method == null) {
      method = methodLookup.superclassLookup(clazz, name, desc);
    }
    if(method == null) {
      method = methodLookup.superInterfacesLookup(clazz, name, desc);
    }
    
    // A method that is found but is abstract is rejected with AbstractMethodError when the
    // resolved class is concrete.
    if(method == null) {
    			throw new NoSuchMethodError(desc + " " + className + "." + name);
    	// TODO : revoir la gestion des exceptions évtuelles de AbstractError
    }
    else 
    if(Modifier.isAbstract(method.getModifiers()) && !clazz.isAbstract())
      throw new AbstractMethodError();
    else 
    	return method;
  }

  /**
   * Resolves a symbolic reference to an interface method.
   * @param fromClass the context class
   * @param name the name of the method
   * @param className the name of the class that the method belongs to
   * @param desc the descriptor of the method
   * @return the method
   */
  public JMethod resolveInterfaceMethod(JClass fromClass, String name, String className, String desc) {
    // With an interface method in the class file, resolution works as follows :
    // If C is not an interface, method resolution throws an IncompatibleClassChangeError
    // If C has a member method with the same name and descriptor specified by the method reference,
    //  then that method is chosen and method lookup succeeds
    // Otherwise, if any superinterface of C declares a method with the same name and descriptor
    //  as those specified by the method reference, that method is chosen and method
    //  lookup succeeds
    // Otherwise, the method is looked up in java.lang.Object
    // Otherwise method lookup fails

    // TODO handling native methods
    JClass clazz = resolveClass(fromClass,className);
    // Only interfaces are accepted here. As a last resort, only methods declared directly in
    // java.lang.Object are searched.
    if(!clazz.isInterface()) {
      throw new IncompatibleClassChangeError();
    }
    
    JMethodLookup methodLookup = this.methodLookup;
    JMethod method = (JMethod) methodLookup.lookup(clazz, name, desc);
    if(method == null) {
      method = methodLookup.superInterfacesLookup(clazz, name, desc);
    }
    if(method == null) {
      JClass objectClass = loadClass("java.lang.Object");
      method = (JMethod) methodLookup.lookup(objectClass, name, desc);
    }
    if(method == null) {
      throw new NoSuchMethodError(desc + " " + className + "." + name);
    }
    
    return method;
  }

  /**
   * True when clazz is reachable from fromClazz through its direct interfaces, its superclass
   * chain, or its superinterfaces, with direct interfaces checked first. Termination relies on the
   * hierarchy having no cycles.
   */
  public boolean isInterface(JClass fromClazz, JClass clazz) {
    JClass[] interfaces = fromClazz.getInterfaces();
    int len = interfaces.length;
    for(int i = 0; i < len; i++) {
      if(clazz == interfaces[i])
        return true;
    }
    
    JClass superclass = fromClazz.getSuperclass();
    if(superclass != null && isInterface(superclass, clazz))
      return true;
    
    for(int i = 0; i < len; i++) {
      if(isInterface(interfaces[i], clazz))
        return true;
    }

    return false;
  }

  public boolean isSuperclass(JClass fromClazz, JClass clazz) {
    // A strict check: fromClazz itself never counts as its own superclass.
    for(JClass superclass = fromClazz.getSuperclass(); superclass != null; superclass = superclass.getSuperclass()) {
      if(superclass == clazz)
        return true;
    }
    return false;
  }

  public String toString() {
    StringBuffer sb = new StringBuffer("ClassLoader [");
    // Only cached non-primitive classes are listed, in HashMap order.
    Object[] obj = classes.values().toArray(new JClass[0]);
    for(int i = 0; i < obj.length; i++) {
      sb.append(obj[i]);
      if(i + 1 < obj.length)
        sb.append(", ");
    }
    sb.append(']');
    return sb.toString();
  }

  static {
    rep = JImplementationRepository.getInstance();
  }
}
