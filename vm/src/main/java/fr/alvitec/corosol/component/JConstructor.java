package fr.alvitec.corosol.component;

import java.lang.reflect.Constructor;

/**
 * A constructor of a class.
 */
public interface JConstructor extends JClassMethod {

  /**
   * @return the host constructor of the same signature
   */
  public Constructor getNativeConstructor();
}
