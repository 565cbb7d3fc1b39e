/*
 * Traces method calls on standard error, then hands each one to DefaultJMethodInvoker: an
 * interpreted call prints one line first, while a native call or native construction prints a line
 * before delegating and blank lines after it when it returns normally.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JConstructor;
import fr.alvitec.corosol.component.JMethod;
import fr.alvitec.corosol.component.JThread;

public class VerboseJMethodInvoker extends DefaultJMethodInvoker {

	@Override
	protected void invoke(JClassMethod method, JThread thread) throws Exception {
		System.err.println("Corosol Invocation : " + method);
		super.invoke(method, thread);
	}

	@Override
	protected void invokeNative(JMethod method, JThread thread) throws Exception {
		System.err.println("NATIVE Invocation : " + method);
		super.invokeNative(method, thread);
		System.err.println("\n");
	}

	@Override
	protected void invokeNative(JConstructor constructor, JThread thread) throws Exception {
		System.err.println("NATIVE Creation : " + constructor);
		super.invokeNative(constructor, thread);
		System.err.println("\n");
	}
}
