/*
 * Wraps a class-file field entry together with its declaring class, and resolves the field's type
 * once, at construction, through the declaring class's loader. The field holds no value itself.
 * Every typed get and set hands this field to the target instance, which does the actual storage.
 * getNativeField reaches the matching field of the host class by reflection. toString prints the
 * modifiers, the type and the dotted qualified name.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeapObject;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Cette classe est l'implémentation de la notation JField du CoroSol.
 * Elle contient les informations sur les propriétés d'une variable
 * de classe notamment l'information de son type.
 * 
 */
public class DefaultJField implements JField {

  /**
   * Name, descriptor and access flags are read from this entry on every call rather than copied
   * into fields.
   */
  private JClassMember fieldInfo;
  private JClass declaringClass;
  /**
   * Resolved eagerly in the constructor, so building a DefaultJField already loads the class of
   * its type.
   */
  private JClass type;


  /**
   * The lookup is repeated on each call and is not cached; it is matched by name on the declaring
   * class's native class only. A missing field is rethrown as an unchecked RuntimeException
   * wrapping the NoSuchFieldException.
   */
  public Field getNativeField() {
    final Class c = declaringClass.getNativeClass();
	try {
	  final Field f = c.getDeclaredField(getName());
      f.setAccessible(true);
	  return f;
	} catch (NoSuchFieldException e) {
	  throw new RuntimeException(e);
	}
  }
    
    
  /**
   * Constructeur de la classe
   * @param declaringClass la classe déclarant ce champ
   * @param fieldInfo les informations relatives à ce champ
   */
  public DefaultJField(JClass declaringClass, JClassMember fieldInfo) {
    this.fieldInfo = fieldInfo;
    this.declaringClass = declaringClass;
    
    // The loader of the declaring class is used, so the field type is resolved in the same loader
    // context as its owner.
    JClassLoader loader = declaringClass.getClassLoader();
    String desc = fieldInfo.getDescriptor();
    // A one-character descriptor such as "I" or "Z" is a primitive base type and goes to
    // loadPrimitiveClass. A longer one such as "Ljava/lang/String;" or "[I" goes to loadClass.
    if (desc.length() == 1) {
      type = loader.loadPrimitiveClass(desc);
    } else {
      type = loader.loadClass(desc);
    }
  }

  public JClass getDeclaringClass() {
    return declaringClass;
  }


  public String getName() {
    return this.fieldInfo.getName();
  }


  /**
   * These are the raw class-file access flags; isStatic and toString decode them with
   * java.lang.reflect.Modifier.
   */
  public int getModifiers() {
    return this.fieldInfo.getAccessFlags();
  }


  public String getDescriptor() {
    return this.fieldInfo.getDescriptor();
  }


  public JClass getType() {
    return this.type;
  }

  
  public boolean isStatic() {
    return Modifier.isStatic(this.fieldInfo.getAccessFlags());
  }
  
  
  /**
   * All the typed getters and setters below follow this pattern: the instance receives this field
   * as a key and performs the read or write, and any declared exception comes from that call.
   */
  public Object get(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException
  {
    return object.getObject(this);
  }


  public boolean getBoolean(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException
  {
    return object.getBoolean(this);
  }


  public byte getByte(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException
  {
    return object.getByte(this);
  }


  public char getChar(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException
  {
    return object.getChar(this);
  }

  public short getShort(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException
  {
    return object.getShort(this);
  }


  public int getInt(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException
  {
    return object.getInt(this);
  }


  public long getLong(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException
  {
    return object.getLong(this);
  }

  
  public float getFloat(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException
  {
    return object.getFloat(this);
  }


  public double getDouble(JClassInstance object)
    throws IllegalArgumentException, IllegalAccessException
  {
    return object.getDouble(this);
  }

  
  /**
   * Only reference values go through set; primitive values use the typed setters that follow.
   */
  public void set(JClassInstance object,
                  JHeapObject value)
    throws IllegalArgumentException, IllegalAccessException
  {
    object.setObject(this, value);
  }


  public void setBoolean(JClassInstance object,
                         boolean z)
    throws IllegalArgumentException, IllegalAccessException
  {
    object.setBoolean(this, z);
  }


  public void setByte(JClassInstance object,
                      byte b)
    throws IllegalArgumentException, IllegalAccessException
  {
    object.setByte(this, b);
  }


  public void setChar(JClassInstance object,
                      char c)
    throws IllegalArgumentException, IllegalAccessException
  {
    object.setChar(this, c);
  }

  public void setShort(JClassInstance object,
                       short s)
    throws IllegalArgumentException, IllegalAccessException
  {
    object.setShort(this, s);
  }

  
  public void setInt(JClassInstance object,
                     int i)
    throws IllegalArgumentException, IllegalAccessException
  {
    object.setInt(this, i);
  }


  public void setLong(JClassInstance object,
                      long l)
    throws IllegalArgumentException, IllegalAccessException
  {
    object.setLong(this, l);
  }


  public void setFloat(JClassInstance object,
                       float f)
    throws IllegalArgumentException, IllegalAccessException
  {
    object.setFloat(this, f);
  }


  public void setDouble(JClassInstance object,
                        double d)
    throws IllegalArgumentException, IllegalAccessException
  {
    object.setDouble(this, d);
  }


  /**
   * For example, flags 0x000A, type int and declaring class "a/B" give "private static int
   * a.B.x;". The internal slashes become dots. With no flags, Modifier.toString returns an empty
   * string, so the text starts with a space.
   */
  public String toString() {
    StringBuffer sb = new StringBuffer();
    sb.append(Modifier.toString(getModifiers()));
    sb.append(' ');
    sb.append(getType());
    sb.append(' ');
    sb.append(getDeclaringClass().getName().replace('/', '.'));
    sb.append('.');
    sb.append(getName());
    sb.append(';');
    return sb.toString();
  }
}
