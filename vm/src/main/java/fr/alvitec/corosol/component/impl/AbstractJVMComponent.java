package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;

/**
 * Base of the components that need nothing from the others and keep nothing from the component
 * they replace: <code>configure</code> and <code>replace</code> do nothing.
 */
public abstract class AbstractJVMComponent implements JVMComponent {

  /**
   * Subclasses still supply getComponentClass. Only configure and replace get empty defaults.
   */
  public void configure(JVirtualMachine jvm) {
  }

  public void replace(JVMComponent component) {
  }
}
