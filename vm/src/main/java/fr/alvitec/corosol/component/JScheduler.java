package fr.alvitec.corosol.component;

/**
 * Component that runs the virtual threads.
 */
public interface JScheduler extends JVMComponent {

  public JThread getCurrentThread();

  /**
   * Adds a thread to those that schedule runs. hasNext reports whether any remain.
   */
  public void enqueueThread(JThread thread);

  /**
   * Runs the queued threads.
   */
  public void schedule() throws Throwable;

  /**
   * Stops the current scheduling loop.
   */
  public void breakScheduling();

  public JThread[] getThreads();

  /**
   * @return true if threads remain to be run
   */
  public boolean hasNext();
}
