/*
 * Describes a field of a class to the rest of the virtual machine: who declares it, its name,
 * modifiers, descriptor and type, the host reflection field of the same name, and typed reads and
 * writes of its value in a given instance. The getters and setters come in one pair per primitive
 * type plus a pair for references, and each declares the same two exceptions that host reflection
 * field access throws.
 */
package fr.alvitec.corosol.component;

import java.lang.reflect.Field;

/**
 * A field of a class.
 */
public interface JField {

  /**
   * @return the host field of the same name
   */
  public Field getNativeField();

  public JClass getDeclaringClass();

  public String getName();

  public int getModifiers();

  public String getDescriptor();

  public JClass getType();

  /**
   * Lets a caller choose between instance access through a JClassInstance and static access, which
   * the primitive classes do through getNativeField with a null receiver.
   */
  public boolean isStatic();

  /**
   * References are read back as Object but written as a JHeapObject, so a value read here may need
   * a cast before it is written again.
   */
  public Object get(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException;

  public boolean getBoolean(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException;

  public byte getByte(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException;

  public char getChar(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException;

  public short getShort(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException;

  public int getInt(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException;

  public long getLong(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException;

  public float getFloat(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException;

  public double getDouble(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException;

  /**
   * Each setter takes the instance first and the value second, while the JArray setters take the
   * value first and the index second.
   */
  public void set(JClassInstance object, JHeapObject value)
    throws IllegalArgumentException, IllegalAccessException;

  public void setBoolean(JClassInstance object, boolean z)
    throws IllegalArgumentException, IllegalAccessException;

  public void setByte(JClassInstance object, byte b)
    throws IllegalArgumentException, IllegalAccessException;

  public void setChar(JClassInstance object, char c)
    throws IllegalArgumentException, IllegalAccessException;

  public void setShort(JClassInstance object, short s)
    throws IllegalArgumentException, IllegalAccessException;

  public void setInt(JClassInstance object, int i)
    throws IllegalArgumentException, IllegalAccessException;

  public void setLong(JClassInstance object, long l)
    throws IllegalArgumentException, IllegalAccessException;

  public void setFloat(JClassInstance object, float f)
    throws IllegalArgumentException, IllegalAccessException;

  public void setDouble(JClassInstance object, double d)
    throws IllegalArgumentException, IllegalAccessException;
}
