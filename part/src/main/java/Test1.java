/*
 * Loads the class named on the command line through the VM's current class loader and prints its
 * name. It then installs the tracing MyClassLoader and loads the same name again.
 */
import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JVirtualMachine;

/**
 * Test 1: replace the class loader with a tracing class loader.
 */
public class Test1 {

	public static void main(String[] args) throws Exception {

		// Exactly one argument is required; otherwise it prints the usage and exits with status 0.
		if (args.length != 1) {
			System.out.println("Usage : Corosol Test1 <class name>");
			System.exit(0);
		}

		JVirtualMachine machine = Corosol.getVirtualMachine();
		
		JClassLoader defaultClassLoader = (JClassLoader) machine.getComponent(JClassLoader.class);
		
		JClass defaultClass = defaultClassLoader.loadClass(args[0]);
		System.out.println(defaultClass.getName());
		
		machine.replaceComponent(new MyClassLoader());

		// Goes through the loader reference fetched before the replacement.
		JClass myClass = defaultClassLoader.loadClass(args[0]);
		System.out.println(myClass.getName());
	}

}
