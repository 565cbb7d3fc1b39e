import fr.alvitec.corosol.Corosol;

/**
 * This test shows the basics semantics of multiple dispatch (MMF in JMMF).
 */
public class HelloWorld {
	
	public static void main(String[] args) {
		System.out.println("Hello world! (standard)");
		// Only calls made after this swap go through the replaced component.
		Corosol.getVirtualMachine().replaceComponent(new JMMFInvokeVirtual());
		System.out.println("Hello world! (JMMF-ly)");
	}
}
