package fr.alvitec.corosol.component;

/**
 * The return address pushed by jsr.
 */
public interface JReturnAddress extends JHeapObject {

  /**
   * The bytecode offset that a later ret resumes at.
   */
  public int getPC();
}
