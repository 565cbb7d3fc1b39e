package fr.alvitec.corosol.component;

/**
 * The Java stack of a thread, kept in the heap.
 */
public interface JavaStack extends JAllocatable {

  /**
   * Enters a frame for method; its arguments are popped from the current frame.
   */
  public void pushFrame(JClassMethod method);

  /**
   * Leaves the current method. peekFrame then gives the caller's frame.
   */
  public void popFrame();

  public JStackFrame peekFrame();

  public boolean isEmpty();
}
