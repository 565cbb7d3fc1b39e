package fr.alvitec.corosol.component;

/**
 * Component that finds a method by name and descriptor; each method returns null when nothing
 * matches.
 */
public interface JMethodLookup extends JVMComponent {

  /**
   * Searches the methods, or for "&lt;init&gt;" the constructors, declared by clazz.
   */
  public JClassMethod lookup(JClass clazz, String name, String desc);

  /**
   * Searches the superclasses of clazz.
   */
  public JMethod superclassLookup(JClass clazz, String name, String desc);

  /**
   * Searches the superinterfaces of clazz.
   */
  public JMethod superInterfacesLookup(JClass clazz, String name, String desc);
}
