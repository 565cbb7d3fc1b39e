/*
 * Shows the difference between static overload choice and dispatch on runtime argument classes.
 * main makes the same four m calls twice, the second time after swapping the VM's invokevirtual
 * for JMMFInvokeVirtual.
 */
import fr.alvitec.corosol.Corosol;

/**
 * This class show semantic difference between multiple dispatch and single dispatch.
 */
public class InstanceMethodTest {
	
	public String m(A a1, A a2) {
		return "AA";
	}
	
	public String m(A a1, B b2) {
		return "AB";
	}
	
	public String m(B b1, A a2) {
		return "BA";
	}
	
	public String m(B b1, B b2) {
		return "BB";
	}

	/**
	 * Main method.
	 */
	public static void main(String[] args) {
		A a = new A();
		B b = new B();
		InstanceMethodTest imt = new InstanceMethodTest();
		System.out.println("Standard execution :");
		System.out.println(imt.m(a, a));
		// The cast makes the compiler resolve every call to m(A, A) and print AA. After the swap,
		// the overload is picked from argument classes found at runtime instead.
		System.out.println(imt.m(a, (A) b));
		System.out.println(imt.m((A) b, a));
		System.out.println(imt.m((A) b, (A) b));
		Corosol.getVirtualMachine().replaceComponent(new JMMFInvokeVirtual());
		System.out.println("JMMF execution :");		
		System.out.println(imt.m(a, a));
		System.out.println(imt.m(a, (A) b));
		System.out.println(imt.m((A) b, a));
		System.out.println(imt.m((A) b, (A) b));
	}
}
