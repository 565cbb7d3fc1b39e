package fr.alvitec.corosol.component;

/**
 * Component that gives the heap layouts of instances and arrays.
 */
public interface JLayoutFactory extends JVMComponent {

  public JClassLayout getClassLayout(JClass type);

  /**
   * Takes the component type, not the array type, e.g. int for int[].
   */
  public JArrayLayout getArrayLayout(JClass componentType);

  /**
   * Recomputes the layouts, e.g. when the heap is replaced.
   */
  public void updateLayouts(JHeap heap);
}
