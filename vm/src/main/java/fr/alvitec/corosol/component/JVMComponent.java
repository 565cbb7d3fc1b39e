package fr.alvitec.corosol.component;

/**
 * A part of the virtual machine that the <code>JVirtualMachine</code> hands out and that a
 * running program may replace.
 */
public interface JVMComponent extends JObject {

  /**
   * Fetches the other components this one needs.
   * @param jvm the virtual machine holding this component
   */
  public void configure(JVirtualMachine jvm);

  /**
   * Returns the interface under which this component is registered.
   * @return the component interface
   */
  public Class getComponentClass();

  /**
   * Takes over the state of the component this one replaces.
   * @param component the replaced component
   */
  public void replace(JVMComponent component);
}
