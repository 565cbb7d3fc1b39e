package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.repository.JImplementationRepository;

/**
 * Different version of the JArrayClass class, where the method getNativeClass()
 * loads the class using its dotted name.
 */
public class JDK1_5JArrayClass extends JArrayClass {

  public JDK1_5JArrayClass(JClassLoader loader, String name) {
    super(loader, name);
  }
    
  /**
   * Slashes are turned into dots before loading the host class, e.g. "[Ljava/lang/String;" gives
   * "[Ljava.lang.String;".
   */
  public Class getNativeClass() {
    JImplementationRepository rep = JImplementationRepository.getInstance();
    try {
      return rep.loadClass(getName().replace('/', '.'));
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
  
}
