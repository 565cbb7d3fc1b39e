package fr.alvitec.corosol.component;

/**
 * Component that finds a field by name; each method returns null when nothing matches.
 */
public interface JFieldLookup extends JVMComponent {

  /**
   * Searches the fields declared by clazz.
   */
  public JField lookup(JClass clazz, String name);

  /**
   * Searches the superclasses of clazz.
   */
  public JField superclassLookup(JClass clazz, String name);

  /**
   * Searches the superinterfaces of clazz.
   */
  public JField superInterfacesLookup(JClass clazz, String name);
}
