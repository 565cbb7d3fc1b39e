package fr.alvitec.corosol.component;

import java.util.Iterator;

/**
 * Component that gives references to heap objects and stores them in a heap.
 */
public interface JReferenceManager extends JVMComponent {

  public JHeapObject readReference(JHeap heap, int index);

  public void writeReference(JHeap heap, int index, JHeapObject object);

  /**
   * Width in bytes of a reference stored in that heap.
   */
  public int sizeofReference(JHeap heap);

  /**
   * Gives a new reference to an object.
   */
  public void assignReference(JHeapObject object);

  /**
   * Wraps a host object, the same wrapper for the same object.
   * @return the wrapper, or null for null
   */
  public JHeapObject wrapNativeObject(Object nativeObject);

  /**
   * Wraps a jsr return address so it can travel as a heap object.
   */
  public JReturnAddress wrapPC(int pc);

  /**
   * @return the referenced objects
   */
  public Iterator getObjects();
}
