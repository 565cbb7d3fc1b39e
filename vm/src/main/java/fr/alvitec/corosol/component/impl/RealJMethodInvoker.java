package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JMethod;

/**
 * A method invoker that uses reflection only for reflection classes, native
 * methods and methods of JObject types.
 */
public class RealJMethodInvoker extends DefaultJMethodInvoker {

	@Override
	protected boolean useReflectAPI(JHeapObject object, JMethod method) {
		// Checks run in order; instance methods are decided by the receiver's runtime type, so
		// object must be non-null there.
		String className = method.getDeclaringClass().getName();
		if (className.startsWith("java/lang/reflect")) {
			return true;
		} else if (method.isNative()) {
			// native methods must be use by reflection
			return true;
		} else if (method.isStatic()) {
			return method.getDeclaringClass().isJObject();
		} else {
			return object.getType().isJObject();
		}
	}
}
