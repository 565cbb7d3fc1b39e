package fr.alvitec.corosol.repository;

import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.proxy.JProxy;
import fr.alvitec.corosol.component.proxy.JProxyFactory;

import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * The factory of every replaceable part: an interface, a constant tag or an attribute name is
 * mapped to the implementation class named in corosol.properties. A Java system property of the
 * same key overrides the file.
 */
public class JImplementationRepository {

	/**
	 * Marks an implementation that is made once and shared by every create call.
	 */
	public interface Singleton {
	}

	/**
	 * Made on the first getInstance call, under the class lock, and kept for the life of the
	 * class.
	 */
	private static JImplementationRepository instance;

	private Properties properties = new Properties();

	/**
	 * Keyed by implementation class name, so two keys naming the same class share one instance; it
	 * holds only Singleton implementations.
	 */
	private Map singletons = new HashMap();

	/**
	 * Defines the generated classes; its parent finds every other class.
	 */
	private static class GeneratedClassLoader extends ClassLoader {
		GeneratedClassLoader() {
			// The repository's own loader is the parent, so a name it can already load is never
			// defined here.
			super(JImplementationRepository.class.getClassLoader());
		}

		Class define(String name, byte[] bytes) {
			return defineClass(name, bytes, 0, bytes.length);
		}
	}

	private GeneratedClassLoader classLoader = new GeneratedClassLoader();

	private JImplementationRepository() {
		InputStream in = JImplementationRepository.class.getResourceAsStream("/corosol.properties");
		try {
			properties.load(in);
			in.close();
		} catch (IOException e) {
			throw new InternalError("Couldn't read corosol.properties");
		}
	}

	public static synchronized JImplementationRepository getInstance() {
		if (instance == null) {
			instance = new JImplementationRepository();
		}
		return instance;
	}

	/**
	 * Gives the value of a setting, a system property of the same key first.
	 */
	public String getCorosolProperty(String key) {
		// A system property wins over the file; when neither has the key, the result is null.
		return System.getProperty(key, properties.getProperty(key));
	}

	/**
	 * Makes the implementation configured for the given interface, or null when none is.
	 */
	public Object create(Class type) {
		return createFromKey(type.getName());
	}

	/**
	 * Makes a class-file constant of the given tag.
	 */
	public Object create(int tag) {
		return createFromKey("constant." + tag);
	}

	/**
	 * Makes the attribute of the given name; any name without an implementation of its own is kept
	 * as raw bytes.
	 */
	public Object create(String attributeName) {
		String key = "attribute." + attributeName;
		// For example "attribute.Code" is used only if it is configured; any other name falls back
		// to the single "attribute" key.
		return createFromKey(getCorosolProperty(key) == null ? "attribute" : key);
	}

	private Object createFromKey(String key) {
		String className = getCorosolProperty(key);
		if (className == null) {
			return null;
		}
		// Only Singleton implementations are ever stored, so other classes give a new object on
		// every call.
		Object object = singletons.get(className);
		if (object != null) {
			return object;
		}
		try {
			// Needs an accessible no-argument constructor; any failure, a missing class included,
			// becomes a RuntimeException naming the class.
			object = loadClass(className).newInstance();
		} catch (Exception e) {
			throw new RuntimeException("Couldn't create " + className, e);
		}
		if (object instanceof Singleton) {
			singletons.put(className, object);
		}
		return object;
	}

	/**
	 * Gives the shared primitive class of a one-letter descriptor.
	 */
	public JPrimitiveClass createPrimitiveClass(String descriptor) {
		// Only the first character is read, so "I" and "I..." both give INT; an empty descriptor
		// throws StringIndexOutOfBoundsException.
		switch (descriptor.charAt(0)) {
		case 'Z': return JPrimitiveClass.BOOLEAN;
		case 'B': return JPrimitiveClass.BYTE;
		case 'C': return JPrimitiveClass.CHAR;
		case 'S': return JPrimitiveClass.SHORT;
		case 'I': return JPrimitiveClass.INT;
		case 'J': return JPrimitiveClass.LONG;
		case 'F': return JPrimitiveClass.FLOAT;
		case 'D': return JPrimitiveClass.DOUBLE;
		case 'V': return JPrimitiveClass.VOID;
		default: throw new IllegalArgumentException(descriptor);
		}
	}

	/**
	 * Gives the host class of a dotted or array name, generated classes included.
	 */
	public Class loadClass(String name) throws ClassNotFoundException {
		// Static initializers run on this load; array names such as "[I" are accepted by
		// Class.forName.
		return Class.forName(name, true, classLoader);
	}

	/**
	 * Defines a generated class on the host.
	 */
	public Class defineClass(String name, byte[] bytes) {
		// Every generated class goes into the one loader, so a name can be defined only once.
		return classLoader.define(name, bytes);
	}

	/**
	 * Gives a proxy whose target is the component.
	 */
	public JProxy createProxy(JVMComponent component) {
		// The factory is looked up on each call; it is shared only if its implementation is a
		// Singleton.
		return ((JProxyFactory) create(JProxyFactory.class)).createProxy(component);
	}

	/**
	 * Gives a host object that stands for an interpreted object.
	 */
	public JProxy createProxy(JClassInstance object) {
		return ((JProxyFactory) create(JProxyFactory.class)).createProxy(object);
	}
}
