package fr.alvitec.corosol;

import fr.alvitec.corosol.component.JObject;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.repository.JImplementationRepository;

/**
 * The start of the VM: <code>corosol &lt;class name&gt; [args...]</code> runs the class's main
 * method inside the one virtual machine.
 */
public class Corosol implements JObject {

	/**
	 * At most one per host JVM, made lazily.
	 */
	private static JVirtualMachine jvm;

	/**
	 * Gives the one virtual machine, made through the repository on the first call.
	 */
	public static synchronized JVirtualMachine getVirtualMachine() {
		// Synchronized, so threads calling at once still get one VM; the repository decides which
		// class is made.
		if (jvm == null) {
			jvm = (JVirtualMachine) JImplementationRepository.getInstance().create(JVirtualMachine.class);
		}
		return jvm;
	}

	public static void main(String[] args) throws Throwable {
		if (args.length == 0) {
			System.err.println("Usage : corosol <class name> [args...]");
			System.exit(1);
		}
		// Everything after the class name goes to the program; with only a name, the array is
		// empty.
		String[] programArgs = new String[args.length - 1];
		System.arraycopy(args, 1, programArgs, 0, programArgs.length);
		getVirtualMachine().startUp(args[0], programArgs);
	}
}
