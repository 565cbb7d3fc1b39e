package fr.alvitec.corosol.component;

import fr.alvitec.corosol.component.proxy.JProxy;

/**
 * The virtual machine: it holds the components, by their interface, and runs a program.
 */
public interface JVirtualMachine extends JObject {

  /**
   * @return the host object of the virtual machine
   */
  public Object getNativeObject();

  /**
   * Returns the component registered for an interface, made on first request.
   * @param type the component interface
   * @return the proxy of the component
   */
  public JProxy getComponent(Class type);

  /**
   * Registers and configures a component.
   * @param component the component
   * @return the proxy of the component
   */
  public JProxy addComponent(JVMComponent component);

  /**
   * Puts a component in place of the registered one of the same interface.
   * @param component the new component
   */
  public void replaceComponent(JVMComponent component);

  /**
   * True if a component is registered for that interface. getComponent would otherwise make one.
   */
  public boolean containsComponent(Class type);

  /**
   * The registered components, one per interface.
   */
  public JVMComponent[] getComponents();

  /**
   * Runs the main method of a class.
   * @param className the class name
   * @param args the program arguments
   */
  public void startUp(String className, String[] args) throws Throwable;
}
