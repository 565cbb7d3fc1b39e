/*
 * Wraps another JMethodLookup and traces it. Each of the three lookup methods prints which method
 * is sought in which class, forwards the same arguments to the wrapped lookup, prints "<done>" and
 * returns the wrapped result unchanged.
 */
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JMethod;
import fr.alvitec.corosol.component.JMethodLookup;
import fr.alvitec.corosol.component.impl.AbstractJVMComponent;

public class MyMethodLookup extends AbstractJVMComponent implements JMethodLookup {

	private JMethodLookup methodLookup;
	
	/**
	 * Every lookup dereferences this field, so a null argument fails on the first lookup.
	 */
	public MyMethodLookup(JMethodLookup methodLookup) {
		this.methodLookup = methodLookup;
	}


	public JClassMethod lookup(JClass jc, String methodName, String descriptor) {

		System.out.println("lookup starts:" + methodName + " in " + jc);
		// Nested lookups made by the wrapped lookup print their own start lines before this call's
		// "<done>".
		JClassMethod result = methodLookup.lookup(jc, methodName, descriptor);
		System.out.println("<done>");
		return result;
	}

	public JMethod superclassLookup(JClass jc, String methodName, String descriptor) {

		System.out.println("super class lookup starts: " + methodName + " in " + jc);
		JMethod result = methodLookup.superclassLookup(jc, methodName, descriptor);
		System.out.println("<done>");		
		return result;
		
	}

	public JMethod superInterfacesLookup(JClass jc, String methodName, String descriptor) {

		System.out.println("super interface lookup starts: " + methodName + " in " + jc);
		JMethod result = methodLookup.superInterfacesLookup(jc, methodName, descriptor);
		System.out.println("<done>");		
		return result;
	}
	
	/**
	 * Reports the interface rather than this class, so the component is keyed the same as the
	 * lookup it wraps.
	 */
	public Class getComponentClass() {
		return JMethodLookup.class;
	}	

}
