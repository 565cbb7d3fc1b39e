package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.component.JClass;

/**
 * Load JDKClass and ArrayClass for JDK1.5
 */
public class JDK1_5JClassLoader extends DefaultJClassLoader {

  /**
   * Creates a new regular JClass.
   * @param classfile a parsed class.
   * @return a JClass
   */
  public JClass createClass(JClassFile classfile) {
    return new JDK1_5JClass(this, classfile);
  }
  
  /**
   * Creates a new array JClass.
   * @param name the array class name
   * @return a JClass
   */
  public JClass createArrayClass(String name) {
    return new JDK1_5JArrayClass(this, name);
  }
}
