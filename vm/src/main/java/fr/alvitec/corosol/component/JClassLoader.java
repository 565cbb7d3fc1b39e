package fr.alvitec.corosol.component;

import fr.alvitec.corosol.classfile.member.JClassMember;

/**
 * Component that loads the classes and resolves symbolic references.
 */
public interface JClassLoader extends JVMComponent {

  /**
   * Loads a class by its name ("java/lang/String", "java.lang.String"), its descriptor
   * ("Ljava/lang/String;") or an array name ("[I").
   */
  public JClass loadClass(String name);

  /**
   * @param descriptor a one-letter descriptor, e.g. "I"
   */
  public JClass loadPrimitiveClass(String descriptor);

  /**
   * Builds the runtime field for class c from its field_info.
   */
  public JField createField(JClass c, JClassMember fieldInfo);

  public JMethod createMethod(JClass c, JClassMember methodInfo);

  /**
   * fromClass is the class whose code holds the reference, and name is the symbolic name to
   * resolve.
   */
  public JClass resolveClass(JClass fromClass, String name);

  public JField resolveField(JClass fromClass, String name, String className);

  /**
   * Returns JClassMethod, so the result may also be a constructor.
   */
  public JClassMethod resolveMethod(JClass fromClass, String name, String className, String desc);

  /**
   * By its type, an interface method resolves only to a JMethod, never to a constructor.
   */
  public JMethod resolveInterfaceMethod(JClass fromClass, String name, String className, String desc);

  /**
   * @return true if clazz is an interface of fromClazz
   */
  public boolean isInterface(JClass fromClazz, JClass clazz);

  /**
   * @return true if clazz is a superclass of fromClazz
   */
  public boolean isSuperclass(JClass fromClazz, JClass clazz);
}
