package fr.alvitec.corosol.component.proxy;

/**
 * Interface must be implemented by all the proxy object
 * @see fr.alvitec.corosol.component.proxy.JProxyFactory
 * @see fr.alvitec.corosol.component.proxy.impl.DefaultJProxyFactory
 */
public interface JProxy {

	/**
	 * Gets the proxied object
	 * @return the proxied object
	 */
	public Object getObject();
	
	/**
	 * Sets the proxied object
	 * @param object the proxied object
	 */
	public void setObject(Object object);
}
