/*
 * Installs the multiple-dispatch invokevirtual, then runs the four InstanceMethodTest.m calls
 * count times, where count is the first program argument.
 */
import fr.alvitec.corosol.Corosol;

public class Bench {

	public static void main(String[] args) {
		int count = Integer.parseInt(args[0]);
		A a = new A();
		B b = new B();
		InstanceMethodTest imt = new InstanceMethodTest();
		Corosol.getVirtualMachine().replaceComponent(new JMMFInvokeVirtual());
		for(int i=0; i<count; i++) {
			imt.m(a, a);
			imt.m(a, (A) b);
			imt.m((A) b, a);
			imt.m((A) b, (A) b);
		}
	}
}
