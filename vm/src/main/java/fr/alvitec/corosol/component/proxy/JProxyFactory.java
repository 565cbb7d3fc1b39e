package fr.alvitec.corosol.component.proxy;

import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JObject;
import fr.alvitec.corosol.component.JVMComponent;

/**
 * The interface implemented by the proxy factory component.
 * This component provides an use of metaobject, and a necessary
 * base to realize all kind of metaobject.
 */
public interface JProxyFactory extends JObject {

	/**
	 * Constructs a proxy for a corosol component
	 * @param vm the component to which the proxy will be built
	 * @return the proxy for the given component
	 */
	public JProxy createProxy(JVMComponent vm);
	
	/**
	 * Constructs a proxy for an object of the corosol JVM
	 * @param object the object to which the proxy will be built
	 * @return the proxy object for the given object.
	 */
	public JProxy createProxy(JClassInstance object);
}
