package fr.alvitec.corosol.component;

/**
 * Where the instance fields of a class lie in the heap.
 */
public interface JClassLayout {

  public JHeap getHeap();

  public JClass getInstanceType();

  /**
   * Size in bytes of one instance in the heap.
   */
  public int getInstanceSize();

  /**
   * @return the offset of the field from the start of an instance
   */
  public int getPosition(JField field);
}
