package fr.alvitec.corosol.component.proxy.impl;

import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.JClassFileLoader;
import fr.alvitec.corosol.classfile.io.impl.JClassFileOutputStream;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.proxy.JProxy;
import fr.alvitec.corosol.component.proxy.JProxyFactory;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.HashMap;
import java.util.Map;

/**
 * Makes proxies as host classes generated from class files: a component proxy implements the
 * component's interface, an object proxy extends the interpreted object's class. Each proxy class
 * is defined once per type, and its class file is registered with the class file loader so that
 * the VM can load it too.
 */
public class DefaultJProxyFactory implements JProxyFactory, JImplementationRepository.Singleton {

	private JImplementationRepository repository = JImplementationRepository.getInstance();

	private JClassFileLoader loader = (JClassFileLoader) repository.create(JClassFileLoader.class);

	private AbstractJClassFileProxyFactory componentProxies = new JVMCProxyClassFileFactory();

	private AbstractJClassFileProxyFactory objectProxies = new JCIProxyClassFileFactory();

	/** Keys are the proxied type names, values the host proxy classes. */
	private Map proxyClasses = new HashMap();

	/**
	 * Component proxy classes are instantiated through their no-argument constructor, and the
	 * component is set only afterwards, so the constructor never sees it. Any failure, including a
	 * missing constructor, comes out as a RuntimeException.
	 */
	public JProxy createProxy(JVMComponent component) {
		Class c = getProxyClass(component.getComponentClass().getName(), componentProxies);
		try {
			JProxy proxy = (JProxy) c.newInstance();
			proxy.setObject(component);
			return proxy;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * The instance is made through the proxy constructor with the fewest parameters; after the
	 * JClassInstance, the others get their default values.
	 */
	public JProxy createProxy(JClassInstance object) {
		Class c = getProxyClass(object.getType().getName(), objectProxies);
		Constructor[] constructors = c.getConstructors();
		// Fails with ArrayIndexOutOfBoundsException when the proxy class has no public
		// constructor.
		Constructor constructor = constructors[0];
		for (int i = 1; i < constructors.length; i++) {
			if (constructors[i].getParameterTypes().length < constructor.getParameterTypes().length) {
				constructor = constructors[i];
			}
		}
		Class[] types = constructor.getParameterTypes();
		Object[] args = new Object[types.length];
		// Every object proxy constructor takes the JClassInstance first. Reference parameters
		// after it stay null.
		args[0] = object;
		for (int i = 1; i < types.length; i++) {
			if (types[i].isPrimitive()) {
				// A one-element array of a primitive type holds that type's default, so an int
				// parameter gets Integer 0 and a boolean gets Boolean.FALSE.
				args[i] = java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(types[i], 1), 0);
			}
		}
		try {
			return (JProxy) constructor.newInstance(args);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/**
	 * Synchronized so that two threads asking for the same type define its class only once. The
	 * map is read and written only here.
	 */
	private synchronized Class getProxyClass(String typeName, AbstractJClassFileProxyFactory factory) {
		Class c = (Class) proxyClasses.get(typeName);
		if (c == null) {
			// The loader takes internal names, so a.b.C is looked up as a/b/C.
			JClassFile proxy = factory.createProxyClassfile(loader.loadClassFile(typeName.replace('.', '/')));
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			try {
				JClassFileOutputStream out = new JClassFileOutputStream(bytes);
				proxy.writeItem(out);
				out.close();
			} catch (IOException e) {
				throw new RuntimeException(e);
			}
			c = repository.defineClass(proxy.getName().replace('/', '.'), bytes.toByteArray());
			// The class file is registered and cached only after defineClass returns. A failed
			// definition therefore leaves neither behind and is tried again on the next call.
			loader.addClassFile(proxy);
			proxyClasses.put(typeName, c);
		}
		return c;
	}
}
