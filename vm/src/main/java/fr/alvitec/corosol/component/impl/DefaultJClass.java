package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JConstructor;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JMethod;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Class-file-backed JClass. Interfaces, fields, methods and constructors are built on first
 * request and cached, so later calls return the same array instances. Callers share these arrays
 * and must not modify them.
 */
public class DefaultJClass implements JClass {

  private JClassFile classfile;
  private JClassLoader classLoader;
  private JClass superclass;

  private JClass[] interfaces;
  private JField[] fields;
  private JMethod[] methods;
  private JConstructor[] constructors;

  private final static JImplementationRepository rep = JImplementationRepository.getInstance();

  public DefaultJClass(JClassLoader loader, JClassFile classfile) {
    this.classfile = classfile;
    this.classLoader = loader;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getNativeClass()
   */
  public Class getNativeClass() {
    try {
      return rep.loadClass(getName());
    } catch(ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#isAssignableFrom(fr.alvitec.corosol.component.JClass)
   */
  public boolean isAssignableFrom(JClass c) {
    // True when c is this class, c reaches this class through its interfaces, or this class is on
    // c's superclass chain. The identity tests rely on the loader returning one JClass per name.
    return (this == c)
        || (classLoader.isInterface(c, this))
        || (classLoader.isSuperclass(c, this));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#isInterface()
   */
  public boolean isInterface() {
    return Modifier.isInterface(classfile.getAccessFlags());
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#isArray()
   */
  public boolean isArray() {
    return false; // not an array
  }

  /* (non-Javadoc)
  * @see fr.alvitec.corosol.component.JClass#isPrimitive()
  */
  public boolean isPrimitive() {
    return false; // not primitive
  }

  /* (non-Javadoc)
  * @see fr.alvitec.corosol.component.JClass#isAbstract()
  */
  public boolean isAbstract() {
    return Modifier.isAbstract(classfile.getAccessFlags());
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#isAnonymousClass()
   */
  public boolean isAnonymousClass() {
    // Only the part after the last '$' is checked, and it must be all digits: "Foo$1" and
    // "Foo$Inner$1" give true, "Foo$Inner" false. "Foo$" gives true because the loop never runs.
    String name = getName();
    // java anonymous classes end with $yyyy
    int index = name.lastIndexOf('$');
    if(index == -1)
      return false;
    int limit = name.length();
    for(int i = index + 1; i < limit; i++) {
      char c = name.charAt(i);
      if(!Character.isDigit(c))
        return false;
    }
    return true;
  }
  
  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#isJObject()
   */
  public boolean isJObject() {
    // The dotted name is accepted because loadClass turns dots into separators before the cache
    // lookup.
    JClass jobjectClass = classLoader.loadClass("fr.alvitec.corosol.component.JObject");
    return jobjectClass.isAssignableFrom(this);
  }  
  
  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getName()
   */
  public String getName() {
    return classfile.getName();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getSuperclass()
   */
  public JClass getSuperclass() {
    // A null superclass name means there is no superclass, and null is returned. The name is
    // re-read on every call, so only a real superclass gets cached.
    String superclassName = classfile.getSuperclassName();
    if(superclassName == null)
      return null;

    if(superclass == null)
      superclass = classLoader.loadClass(superclassName);
    return superclass;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getInterfaces()
   */
  public JClass[] getInterfaces() {
    if(interfaces == null) {
      String[] interfaceNames = classfile.getInterfaceNames();
      interfaces = new JClass[interfaceNames.length];
      for(int i = 0; i < interfaces.length; i++)
        interfaces[i] = classLoader.loadClass(interfaceNames[i]);
    }
    return interfaces;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getComponentType()
   */
  public JClass getComponentType() {
    return null; // not an array
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getModifiers()
   */
  public int getModifiers() {
    return classfile.getAccessFlags();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getDeclaredFields()
   */
  public JField[] getDeclaredFields() {
    if(fields == null) {
      JClassMember[] fieldInfo = classfile.getDeclaredFields();
      fields = new JField[fieldInfo.length];
      for(int i = 0; i < fields.length; i++)
        fields[i] = classLoader.createField(this, fieldInfo[i]);
    }
    return fields;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getDeclaredField(java.lang.String)
   */
  public JField getDeclaredField(String name) throws NoSuchFieldException {
    // This local shadows the field. Calling getDeclaredFields also fills the cache. The match is
    // by name only, so the first field with that name wins whatever its type.
    JField[] fields = getDeclaredFields(); // to initialize them
    for(int i = 0; i < fields.length; i++) {
      if(fields[i].getName().equals(name))
        return fields[i];
    }
    throw new NoSuchFieldException(name);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getDeclaredMethods()
   */
  public JMethod[] getDeclaredMethods() {
    if(methods == null) {
      JClassMember[] methodInfo = classfile.getDeclaredMethods();
      methods = new JMethod[methodInfo.length];
      for(int i = 0; i < methods.length; i++)
        methods[i] = classLoader.createMethod(this, methodInfo[i]);
    }
    return methods;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getDeclaredConstructors()
   */
  public JConstructor[] getDeclaredConstructors() {
    // TODO Share code with Default(Class|Interface)Method
    if(constructors == null) {
      // Constructors are built directly here rather than through a loader factory as fields and
      // methods are.
      JClassMember[] constructorInfo = classfile.getDeclaredConstructors();
      constructors = new JConstructor[constructorInfo.length];
      for(int i = 0; i < constructors.length; i++)
        constructors[i] = new DefaultJConstructor(this, constructorInfo[i]);
    }
    return constructors;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getConstantPool()
   */
  public JConstantPool getConstantPool() {
    return classfile.getConstantPool();
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getClassLoader()
   */
  public JClassLoader getClassLoader() {
    return classLoader;
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#push(java.lang.Object, fr.alvitec.corosol.component.JStackFrame)
   */
  public void push(Object value, JStackFrame frame) {
    // TODO take the value and put it on the stack

    // example: for a int unwrap Object, for a long : Long, for a wide type, Wrapper
    JReferenceManager referenceManager = (JReferenceManager)Corosol.getVirtualMachine().getComponent(JReferenceManager.class);
    // Every value is wrapped as a reference, whatever its Java type.
    frame.pushReference(referenceManager.wrapNativeObject(value));
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#pop(fr.alvitec.corosol.component.JStackFrame)
   */
  public JHeapObject pop(JStackFrame frame) {
    // TODO pop a value from the stack and return it like a native value
    // example: on parameters

    // TODO fix class cast

    JHeapObject object =  frame.popReference();
    // A null reference is replaced by a fresh non-native placeholder typed as this class, with a
    // null native object, so callers never receive null.
    if(object == null) {
      return new JHeapObject() {
        public JClass getType() {
          return DefaultJClass.this;
        }
        public boolean isNative() {
          return false;
        }
        public Object getNativeObject() {
          return null;
        } 
      };
    } else {
      return object;
    }
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#getComputationalType()
   */
  public int getComputationalType() {
    return 1;
  }

  // TODO move the following into ClassInstance
  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#doPutfield(fr.alvitec.corosol.component.JStackFrame, fr.alvitec.corosol.component.JField)
   */
  public void doPutfield(JStackFrame frame, JField field) {
    // pStack : .., objectRef, value1[, value2] -> ..
    JHeapObject value = frame.popReference();
    // The value is on top of the object reference, so it must be popped first. The cast throws
    // ClassCastException if the reference is not a class instance.
    JClassInstance object = (JClassInstance) frame.popReference();
    
    object.setObject(field, value);
    
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#doGetfield(fr.alvitec.corosol.component.JStackFrame, fr.alvitec.corosol.component.JField)
   */
  public void doGetfield(JStackFrame frame, JField field) {
    // pStack : .., objectRef -> .., value1[, value2]
    JClassInstance object = (JClassInstance) frame.popReference();
    // The field is read from the instance's heap slot, and the reference is pushed back unchanged.
    JHeapObject value = object.getObject(field);
    frame.pushReference(value);
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#doPutstatic(fr.alvitec.corosol.component.JStackFrame, fr.alvitec.corosol.component.JField)
   */
  public void doPutstatic(JStackFrame frame, JField field) {
    // pStack : .., value -> ..
    JHeapObject object = frame.popReference();
    // Static values are written into the host JVM's real static field through reflection, with a
    // null receiver, not into the emulated heap. setAccessible lets private fields be written.
    Object  value = object.getNativeObject();    
    Field f = field.getNativeField();
    f.setAccessible(true);
    try {
      f.set(null, value);
    } catch(IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }

  /* (non-Javadoc)
   * @see fr.alvitec.corosol.component.JClass#doGetstatic(fr.alvitec.corosol.component.JStackFrame, fr.alvitec.corosol.component.JField)
   */
  public void doGetstatic(JStackFrame frame, JField field) {
    // pStack : .., -> .., value
    Field f = field.getNativeField();
    f.setAccessible(true);    
    try {
      // The static value is read from the host field and wrapped by the reference manager before
      // it is pushed.
      Object obj = f.get(null);

      JReferenceManager referenceManager = (JReferenceManager)Corosol.getVirtualMachine().getComponent(JReferenceManager.class);
      JHeapObject nativeObj = referenceManager.wrapNativeObject(obj);
      
      frame.pushReference(nativeObj); // TODO pas ici
    } catch(IllegalAccessException e) {
      throw  new RuntimeException(e);
    }
  }

  public String toString() {
    return getName();
  }

	public void arrayCopy(JArray src, int srcPos, JArray dest,
			int destPos, int length) {
		// Elements are copied one at a time, in descending index order when the destination lies
		// above the source so that an overlapping copy reads each value before overwriting it, with
		// no bounds check here. A length of zero or less copies nothing.
		for(int i=0;i<length;i++){
			int k = srcPos < destPos ? length - 1 - i : i;
			JHeapObject object=src.getObject(srcPos+k);
			dest.setObject(object, destPos+k);
		}		
	}

	public void fieldCopy(JField field, JClassInstance src,
			JClassInstance dest) {
		JHeapObject obj=src.getObject(field);		
		dest.setObject(field, obj);		
	}

	public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
		// Only a reference slot is copied; the two heaps may differ.
		JHeapObject value = srcHeap.readReference(src);
	    destHeap.writeReference(dest, value);
	}
}
