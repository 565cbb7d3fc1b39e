/*
 * Gets the running virtual machine and looks up its class loader and heap by interface. It loads
 * one library class and this class through that loader and prints them, then prints several
 * ComponentTest objects. print shows the heap being passed as an ordinary JVMComponent argument.
 */
import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;

public class ComponentTest {
	private int a;
	
	public ComponentTest(int a) {
		this.a = a;
	}
	
	public ComponentTest() {

	}
	
	public String toString() {
		return "Un objet de corosol "+a;
	}
	public void print(long l ,JVMComponent j) {
		System.out.println(a);
		System.out.println(l);
		System.out.println(j);
		// This holds for the heap that main passes in, so the extra line is printed in that call.
		if (j instanceof JHeap)
			System.out.println("instanceof du Tas");		
	}
	
	public static void main(String[] args) throws Exception {
		JVirtualMachine jvm  = Corosol.getVirtualMachine();
		// getComponent is keyed by the component interface, and the cast relies on the VM
		// registering a JClassLoader under that key.
		JClassLoader loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
		JClass clazz = loader.loadClass("java.awt.Frame");
		System.out.println(clazz);
		JHeap heap = (JHeap) jvm.getComponent(JHeap.class);
		for (int i=0; i<10; i++)
			System.out.println(new ComponentTest(i));
		ComponentTest cpt = new ComponentTest(119);
		cpt.print(45,heap);
		// Loads this test's own class through the interpreter's loader rather than the host's.
		JClass cpc = loader.loadClass("ComponentTest");
		System.out.println(cpc.toString());
	}
}
