/*
 * Resolves a field by name in three scopes: the fields a class declares itself, its superclass
 * chain, and its interface hierarchy. lookup is a plain scan that the other two methods reuse at
 * each level. Every method returns the first match it reaches, or null when none matches.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JFieldLookup;

public class DefaultJFieldLookup extends AbstractJVMComponent
  implements JFieldLookup
{

  /**
   * Linear scan over the declared fields that returns the first name match. The name must be
   * non-null because equals is called on it.
   */
  public JField lookup(JClass clazz, String name) {
    JField[] fields = clazz.getDeclaredFields();
    for (int i = 0, len = fields.length; i < len; i++) {
      if (name.equals(fields[i].getName())) {
        return fields[i];
      }
    }
    return null;
  }

  /**
   * Starts at the superclass, not at clazz, and stops at the first ancestor declaring the name.
   */
  public JField superclassLookup(JClass clazz, String name) {
    JField field = null;
    JClass superclass = clazz.getSuperclass();
    while (field == null && superclass != null) {
      field = lookup(superclass, name);
      superclass = superclass.getSuperclass();
    }
    return field;
  }
  

  /**
   * Searches the direct interfaces first, then each interface's own superinterfaces recursively,
   * then the same search on the superclass. The fields clazz declares itself are never checked
   * here.
   */
  public JField superInterfacesLookup(JClass clazz, String name) {
    JField field = null;
    JClass[] interfaces = clazz.getInterfaces();
    int len = interfaces.length;

    for (int i = 0; i < len; i++) {
      field = lookup(interfaces[i], name);
      if (field != null) {
        return field;
      }
    }

    for (int i = 0; i < len; i++) {
      field = superInterfacesLookup(interfaces[i], name);
      if (field != null) {
        return field;
      }
    }
        
    JClass superclass = clazz.getSuperclass();
    if (superclass != null) {
      field = superInterfacesLookup(superclass, name);
      if (field != null) {
        return field;
      }
    }
    return null;
  }
  
  
  public String toString() {
    return getClass().getName();
  }

  public Class getComponentClass() {
    return JFieldLookup.class;
  }
}
