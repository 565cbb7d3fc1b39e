package fr.alvitec.jmmf.reflect;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the multiple-dispatch library (JMMF), which no package registry serves. It holds
 * the public methods of one name and arity of a class and picks among them by the run-time
 * classes of the arguments.
 */
public class MultiMethod {

	private Method[] methods;

	private MultiMethod(Method[] methods) {
		this.methods = methods;
	}

	/**
	 * Takes the public methods of c with that name and that number of parameters.
	 */
	public static MultiMethod create(Class c, String name, int argCount) {
		List list = new ArrayList();
		Method[] all = c.getMethods();
		for (int i = 0; i < all.length; i++) {
			if (all[i].getName().equals(name) && all[i].getParameterTypes().length == argCount) {
				list.add(all[i]);
			}
		}
		return new MultiMethod((Method[]) list.toArray(new Method[0]));
	}

	/**
	 * Gives the most specific method that a receiver of class c accepts for arguments of those
	 * classes (a null class stands for a null argument).
	 */
	public Method getMethod(Class c, Class[] argClasses) {
		Method best = null;
		for (int i = 0; i < methods.length; i++) {
			Method m = methods[i];
			if (!Modifier.isStatic(m.getModifiers()) && c != null
					&& !m.getDeclaringClass().isAssignableFrom(c)) {
				continue;
			}
			if (accepts(m.getParameterTypes(), argClasses)
					&& (best == null || accepts(best.getParameterTypes(), m.getParameterTypes()))) {
				best = m;
			}
		}
		if (best == null) {
			throw new IllegalArgumentException("No applicable method");
		}
		best.setAccessible(true);
		return best;
	}

	/**
	 * Picks the method by the arguments' classes and invokes it.
	 */
	public Object invoke(Object target, Object[] args)
			throws IllegalAccessException, InvocationTargetException {
		Class[] argClasses = new Class[args.length];
		for (int i = 0; i < args.length; i++) {
			argClasses[i] = args[i] == null ? null : args[i].getClass();
		}
		return getMethod(target == null ? null : target.getClass(), argClasses).invoke(target, args);
	}

	/**
	 * Whether parameters of the given types take values of the given classes; a primitive
	 * parameter takes its wrapper.
	 */
	private static boolean accepts(Class[] params, Class[] classes) {
		for (int i = 0; i < params.length; i++) {
			Class param = params[i];
			Class c = classes[i];
			if (c == null) {
				if (param.isPrimitive()) {
					return false;
				}
			} else if (param.isPrimitive() ? !wrapper(param).equals(c) && !param.equals(c)
					: !param.isAssignableFrom(c)) {
				return false;
			}
		}
		return true;
	}

	private static Class wrapper(Class primitive) {
		return java.lang.reflect.Array.get(java.lang.reflect.Array.newInstance(primitive, 1), 0)
				.getClass();
	}
}
