/*
 * Gives the primitive types, void included, one shared JClass implementation: nine singleton
 * constants, each built by a subclass from a one-letter descriptor, and the answers every
 * primitive type shares, such as no superclass, no interfaces, no members, no constant pool and no
 * class loader. Subclasses supply the type-specific parts, such as the host class and how values
 * move.
 */
package fr.alvitec.corosol.component;

import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.impl.BooleanClass;
import fr.alvitec.corosol.component.impl.ByteClass;
import fr.alvitec.corosol.component.impl.CharClass;
import fr.alvitec.corosol.component.impl.DoubleClass;
import fr.alvitec.corosol.component.impl.FloatClass;
import fr.alvitec.corosol.component.impl.IntClass;
import fr.alvitec.corosol.component.impl.LongClass;
import fr.alvitec.corosol.component.impl.ShortClass;
import fr.alvitec.corosol.component.impl.VoidClass;

import java.lang.reflect.Modifier;

/**
 * Base of the primitive types. There is one instance per type, so they compare by identity.
 */
public abstract class JPrimitiveClass implements JClass {

  /**
   * DefaultJArray picks how to read elements by comparing its component type against these
   * constants with ==, so a second instance of a subclass would match none of them.
   */
  public static final JPrimitiveClass BOOLEAN = new BooleanClass();
  public static final JPrimitiveClass BYTE = new ByteClass();
  public static final JPrimitiveClass CHAR = new CharClass();
  public static final JPrimitiveClass SHORT = new ShortClass();
  public static final JPrimitiveClass INT = new IntClass();
  public static final JPrimitiveClass LONG = new LongClass();
  public static final JPrimitiveClass FLOAT = new FloatClass();
  public static final JPrimitiveClass DOUBLE = new DoubleClass();
  public static final JPrimitiveClass VOID = new VoidClass();

  /**
   * The one-letter descriptor, e.g. "I"; it is also the name.
   */
  private String descriptor;

  protected JPrimitiveClass(String descriptor) {
    this.descriptor = descriptor;
  }

  /**
   * Identity only: INT.isAssignableFrom(SHORT) is false, so no widening between primitive types is
   * modelled here.
   */
  public boolean isAssignableFrom(JClass c) {
    return this == c;
  }

  public boolean isInterface() {
    return false;
  }

  public boolean isArray() {
    return false;
  }

  public boolean isPrimitive() {
    return true;
  }

  public boolean isAbstract() {
    return true;
  }

  public boolean isAnonymousClass() {
    return false;
  }

  public boolean isJObject() {
    return false;
  }

  /**
   * The name is the descriptor, "I" for int, while the subclasses' toString gives the Java
   * keyword.
   */
  public String getName() {
    return descriptor;
  }

  public JClass getSuperclass() {
    return null;
  }

  /**
   * A new empty array on each call, so a caller never shares one instance with another.
   */
  public JClass[] getInterfaces() {
    return new JClass[0];
  }

  public JClass getComponentType() {
    return null;
  }

  /**
   * The flags are distinct bits, so the sum equals their OR: 1024 + 16 + 1 = 1041, the same
   * modifiers host reflection reports for a primitive class.
   */
  public int getModifiers() {
    return Modifier.ABSTRACT + Modifier.FINAL + Modifier.PUBLIC;
  }

  public JField[] getDeclaredFields() {
    return new JField[0];
  }

  /**
   * Always throws, since a primitive type declares no fields.
   */
  public JField getDeclaredField(String name) throws NoSuchFieldException {
    throw new NoSuchFieldException(name);
  }

  public JMethod[] getDeclaredMethods() {
    return new JMethod[0];
  }

  public JConstructor[] getDeclaredConstructors() {
    return new JConstructor[0];
  }

  public JConstantPool getConstantPool() {
    return null;
  }

  public JClassLoader getClassLoader() {
    return null;
  }
}
