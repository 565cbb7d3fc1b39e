package fr.alvitec.corosol.component;

/**
 * Something that occupies a region of the heap.
 */
public interface JAllocatable {

  /**
   * @return the start index in the heap
   */
  public int getPosition();

  /**
   * With getSize, the region spans index to index + getSize() - 1.
   */
  public void setPosition(int index);

  /**
   * @return the size in bytes
   */
  public int getSize();
}
