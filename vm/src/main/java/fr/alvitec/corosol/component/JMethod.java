package fr.alvitec.corosol.component;

import java.lang.reflect.Method;

/**
 * A method of a class.
 */
public interface JMethod extends JClassMethod {

  /**
   * @return the host method of the same signature
   */
  public Method getNativeMethod();

  public JClass getReturnType();

  public boolean isStatic();

  public boolean isAbstract();

  /**
   * By the class-file rules, abstract and native methods have no Code attribute.
   */
  public boolean isNative();
}
