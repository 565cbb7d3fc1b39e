package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.repository.JImplementationRepository;

/**
 * Different version of the DefaultJClass class, where the method getNativeClass()
 * loads the class using its dotted name.
 */
public class JDK1_5JClass extends DefaultJClass {
  
  public JDK1_5JClass(JClassLoader loader, JClassFile classfile) {
    super(loader,classfile);
  }
  
  /**
   * Returns a java.lang.Class handled by the JVM
   * @return a java.lang.Class
   */
  public Class getNativeClass() {
    // Internal names use slashes, so they become dots before the host class lookup, e.g.
    // "java/util/List" gives "java.util.List".
    JImplementationRepository rep = JImplementationRepository.getInstance();
    try {
      return rep.loadClass(getName().replace('/', '.'));
    } catch (ClassNotFoundException e) {
      throw new RuntimeException(e);
    }
  }
  
}
