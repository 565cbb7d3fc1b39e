package fr.alvitec.corosol.component;

/**
 * Component that calls a method or a constructor whose arguments are on the current frame.
 */
public interface JMethodInvoker extends JVMComponent {

  /**
   * Arguments are read from the thread's current frame.
   */
  public void invokeMethod(JMethod method, JThread thread) throws Exception;

  public void invokeConstructor(JConstructor constructor, JThread thread) throws Exception;
}
