package fr.alvitec.corosol.component;

/**
 * Component that reserves room in the heap for instances, arrays and stacks.
 */
public interface JHeapAllocator extends JVMComponent {

  public JClassInstance allocateClassInstance(JClass c);

  /**
   * One dimension. The int[] form takes one length per dimension.
   */
  public JArray allocateArray(JClass componentType, int length);

  /**
   * Allocates a multi-dimensional array.
   */
  public JArray allocateArray(JClass componentType, int[] dimensions);

  public JavaStack allocateJavaStack(int size);

  /**
   * Moves everything allocated from one heap into another.
   */
  public void moveAllocatables(JHeap srcHeap, JHeap destHeap);
}
