/*
 * Describes a class file as read or built: version numbers, access flags, the this-class,
 * superclass and interface entries kept as constant-pool indices next to name accessors, plus
 * fields, methods and constructors held in separate groups, and class attributes. A generator such
 * as ComplexGenerator sets a name and flags, adds members whose Code attributes use the class's
 * constant pool, and then saves the file.
 */
package fr.alvitec.corosol.classfile;

import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.member.JClassMember;

/**
 * A parsed or generated class file. Names are kept as pool indices; constructors are kept apart
 * from the other methods.
 */
public interface JClassFile extends JClassFileItem {

   public int getMinorVersion();

   public void setMinorVersion(int minorVersion);

   public int getMajorVersion();

   public void setMajorVersion(int majorVersion);

   public int getAccessFlags();

   public void setAccessFlags(int accessFlags);

   public int getThisClassIndex();

   public void setThisClassIndex(int thisClassIndex);

   public int getSuperclassIndex();

   public void setSuperclassIndex(int superclassIndex);

   /**
    * One pool index for each implemented interface.
    */
   public int[] getInterfaceIndex();

   public void setInterfaceIndex(int[] interfaceIndex);

   /** The internal name, e.g. "java/lang/String". */
   public String getName();

   public void setName(String name);

   /** Null when the class has no superclass. */
   public String getSuperclassName();

   public void setSuperclassName(String name);

   public String[] getInterfaceNames();

   public void addInterface(String name);

   public JClassMember[] getDeclaredFields();

   public JClassMember[] getDeclaredMethods();

   public JClassMember[] getDeclaredConstructors();

   public void setDeclaredFields(JClassMember[] fields);

   public void setDeclaredMethods(JClassMember[] methods);

   public void setDeclaredConstructors(JClassMember[] constructors);

   public JClassMember getDeclaredField(String name);

   /**
    * Methods are found by name plus descriptor because a name can be overloaded; fields by name
    * alone, and constructors by descriptor alone because their name is fixed.
    */
   public JClassMember getDeclaredMethod(String name, String desc);

   public JClassMember getDeclaredConstructor(String desc);

   /**
    * The counterpart of addDefaultConstructor.
    */
   public void removeDefaultConstructor();

   /**
    * Builds the field from its parts and returns it; the overload below adds a member that was
    * built elsewhere.
    */
   public JClassMember addField(String name, String descriptor, int accessFlags, JAttribute[] attributes);

   public void addField(JClassMember field);

   /**
    * The descriptor is in internal form, for example "(IIII)V" for a static void method taking
    * four ints, as ComplexGenerator passes; attributes normally holds the method's Code attribute.
    */
   public JClassMember addMethod(String name, String descriptor, int accessFlags, JAttribute[] attributes);

   public void addMethod(JClassMember method);

   public JClassMember addConstructor(String descriptor, int accessFlags, JAttribute[] attributes);

   public void addConstructor(JClassMember constructor);

   /** Adds a constructor that only calls the superclass no-argument constructor. */
   public JClassMember addDefaultConstructor(int accessFlags);

   public JAttribute[] getAttributes();

   public void addAttribute(JAttribute attribute);

}
