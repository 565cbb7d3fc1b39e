import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JMethodLookup;
import fr.alvitec.corosol.component.JVirtualMachine;

import java.util.LinkedList;
import java.util.List;

/**
 * Example 2: change the method lookup in the JVM by a "chained"
 * method lookup.
 */
public class Test2 {

	public static void main(String[] args) throws Exception {
		JVirtualMachine machine = Corosol.getVirtualMachine();
		// The list keeps the first 20 points, so the second print shows all 40.
		List list = new LinkedList();
		for(int i = 0; i < 20; i++) {
			list.add(new Point(i, i));
		}
		System.out.println(list.toString());
		
		// save the pointer to the current method lookup
		JMethodLookup normalLookup = 
			(JMethodLookup) machine.getComponent(JMethodLookup.class).getObject();
		
		// rebind "method lookup" with a chained + traced implementation
		machine.replaceComponent(new MyMethodLookup(normalLookup));
		
		for(int i = 0; i < 20; i++) {
			// Work after the replacement goes through the chained lookup, which wraps the one
			// saved above.
			list.add(new Point(i * i, i * i));
		}
		System.out.println(list.toString());		
	}

}
