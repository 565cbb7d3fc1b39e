package fr.alvitec.corosol.component;

/**
 * A value a reference points to.
 */
public interface JHeapObject {

  /**
   * The virtual machine's type of the value, not the host Class.
   */
  public JClass getType();

  /**
   * @return true if the value is a host object
   */
  public boolean isNative();

  /**
   * @return the host form of the value
   */
  public Object getNativeObject();
}
