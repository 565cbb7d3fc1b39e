package fr.alvitec.corosol.component;

/**
 * Where the elements of an array lie in the heap.
 */
public interface JArrayLayout {

  public JHeap getHeap();

  public JClass getComponentType();

  /**
   * Size in bytes of one element of the component type.
   */
  public int getComponentSize();

  /**
   * @return the offset of an element from the start of the array
   */
  public int getPosition(int index);
}
