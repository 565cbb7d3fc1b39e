/*
 * Represents an array type for the interpreter, naming it by a descriptor-like string whose first
 * character is dropped to find the component type. It reports fixed answers for reflection
 * queries, such as no fields, methods, constructors or interfaces, and Object as its superclass.
 * Array values are held as references of one stack slot, moved between frames, fields, static
 * fields through reflection, arrays and heaps. Host objects pushed or read from statics are
 * wrapped by the virtual machine's reference manager.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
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
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Default implementation of the <code>JClass</code> interface.
 * This implements an array class.
 */
public class JArrayClass implements JClass {
  /**
   * Array name; dropping its first character gives the component type name.
   */
  private String name;
  private JClassLoader classLoader;

  /**
   * Shared repository used to load the host class for this array.
   */
  private static final JImplementationRepository rep = JImplementationRepository.getInstance();
  
  public JArrayClass(JClassLoader loader, String name) {
    super();
    this.name = name;
    this.classLoader = loader;
  }
  
  /**
   * Loads the host class by the name exactly as stored; a ClassNotFoundException is rethrown
   * unchecked.
   */
  public Class getNativeClass() {
    try {
      return rep.loadClass(getName());
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
  
  /**
   * A non-array is accepted only by a name comparison. For two arrays, the answer is delegated to
   * their component types, which recurses for arrays of arrays.
   */
  public boolean isAssignableFrom(JClass c) {
    if (!c.isArray()) {
      return c.getName().equals("java/lang/class");
    }
    
    JClass componentType = getComponentType();
    return componentType.isAssignableFrom(c.getComponentType());
  }
  
  public boolean isInterface() {
    return false;
  }

  public boolean isArray() {
    return true;
  }
  
  public boolean isPrimitive() {
    return false;
  }
  
  /**
   * Matches the ABSTRACT bit reported by getModifiers.
   */
  public boolean isAbstract() {
    return true;
  }
  
  public boolean isAnonymousClass() {
    return false;
  }
  
  public boolean isJObject() {
    return false;
  }
  
  public String getName() {
    return name;
  }
  
  public JClass getSuperclass() {
    // The superclass is loaded by its dotted name.
    return classLoader.loadClass("java.lang.Object");
  }
  
  public JClass[] getInterfaces() {
    return new JClass[0];
  }
  
  public JClass getComponentType() {
    // Example: "[[I" leaves "[I", which is longer than one character and goes to loadClass, while
    // "[I" leaves "I", which goes to loadPrimitiveClass.
    String componentTypeName = name.substring(1);
    if (componentTypeName.length() > 1) {
      return classLoader.loadClass(componentTypeName);
    }
    return classLoader.loadPrimitiveClass(componentTypeName);    
  }
  
  public int getModifiers() {
    // The three modifier bits are distinct, so the sum equals their bitwise OR.
    return Modifier.ABSTRACT + Modifier.FINAL + Modifier.PUBLIC;
  }

  public JField[] getDeclaredFields() {
    return new JField[0];
  }
  
  public JField getDeclaredField(String name) throws NoSuchFieldException {
    throw new NoSuchFieldException(name);
  }

  public JMethod[] getDeclaredMethods() {
    return new JMethod[0];
  }
  
  public JConstructor[] getDeclaredConstructors() {
    return new JConstructor[0];
  }

  /**
   * Array classes have no constant pool here, so callers get null.
   */
  public JConstantPool getConstantPool() {
    return null;
  }
  
  public JClassLoader getClassLoader() {
    return classLoader;
  }
  
  // ***** JAVA FACILITY ******** //
  
  public void push(Object o, JStackFrame frame) {
    // The host object is wrapped through the virtual machine's reference manager before being
    // pushed as a reference.
    JVirtualMachine jvm = Corosol.getVirtualMachine();
    JReferenceManager referenceManager = (JReferenceManager) jvm.getComponent(JReferenceManager.class);
    frame.pushReference(referenceManager.wrapNativeObject(o));
  }

  public JHeapObject pop(JStackFrame frame) {
    final JHeapObject object = frame.popReference();
    // A null reference is replaced by a placeholder typed as this class with a null native object,
    // so callers always receive a heap object.
    if (object == null) {
      return new JHeapObject() {
        public JClass getType() {
          return JArrayClass.this;
        }
        
        public boolean isNative() {
          return false;
        }
        
        public Object getNativeObject() {
          return null;
        }
      };
    }
    return object;
  }

  /**
   * A reference fills one slot.
   */
  public int getComputationalType() {
    return 1;
  }
  
  public void doPutfield(JStackFrame frame, JField field) {
    // The value sits above the target object on the operand stack, so it is popped first.
    JHeapObject value = frame.popReference();
    JClassInstance object = (JClassInstance)frame.popReference();
    object.setObject(field, value);
  }
  
  public void doGetfield(JStackFrame frame, JField field) {
    JClassInstance object = (JClassInstance)frame.popReference();
    JHeapObject value = object.getObject(field);
    frame.pushReference(value);
  }
  
  public void doPutstatic(JStackFrame frame, JField field) {
    JHeapObject object = frame.popReference();
    // The static field gets the host object behind the heap object, not the heap object itself.
    Object value = object.getNativeObject();
    Field f = field.getNativeField();
    f.setAccessible(true);
    try {
      f.set(null, value);
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
  
  public void doGetstatic(JStackFrame frame, JField field) {
    Field f = field.getNativeField();
    f.setAccessible(true);
    try {
      Object obj = f.get(null);
      JVirtualMachine jvm = Corosol.getVirtualMachine();
      JReferenceManager referenceManager = (JReferenceManager) jvm.getComponent(JReferenceManager.class);
      // The host value read reflectively is wrapped by the reference manager before it is pushed.
      frame.pushReference(referenceManager.wrapNativeObject(obj));
    } catch (IllegalAccessException e) {
      throw new RuntimeException(e);
    }
  }
  
  public String toString() {
    // Recurses through component types: "[[I" gives "int[]" plus "[]", that is "int[][]".
    return getComponentType().toString() + "[]";
  }
  
  /**
   * Copies elements one at a time, from the highest index down when the destination lies above the source.
   */
  public void arrayCopy(JArray src, int srcPos, JArray dest, int destPos, int length) {
    for(int i = 0; i < length; i++) {
      // When the destination starts above the source the loop runs from the last index down, so
      // copying within one array never reads an element it has already overwritten.
      int k = srcPos < destPos ? length - 1 - i : i;
      JHeapObject value = src.getObject(srcPos + k);
      dest.setObject(value, destPos + k);
    }
  }
  
  public void fieldCopy(JField field, JClassInstance src, JClassInstance dest) {
    JHeapObject obj = src.getObject(field);
    dest.setObject(field, obj);
  }
  
  public void copyValue(JHeap srcHeap, int src, JHeap destHeap, int dest) {
    // Copies one reference from a source heap address to a destination address, possibly in
    // another heap.
    JHeapObject value = srcHeap.readReference(src);
    destHeap.writeReference(dest ,value);
  }
}
