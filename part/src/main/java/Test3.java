/*
 * Prints the normal sum of two command-line ints, then installs MyIAdd and evaluates i + j while
 * it is in place. It restores the saved instruction and prints that result next to a fresh sum.
 */
import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Test 3. Modify the semantic of IADD instruction so that it performs
 * a multiplication.
 * @see MyIAdd
 */
public class Test3 {

	public static void main(String[] args) throws Exception {
		if (args.length != 2) {
			System.err.println("Usage : corosol Test3 <int value> <int value>");
			System.exit(1);
		}
		int i = Integer.parseInt(args[0]);
		int j = Integer.parseInt(args[1]);
		System.out.println("Standard addition : " + (i + j));
		
		JVirtualMachine machine = Corosol.getVirtualMachine();
		
		// Saved before the replacement so it can be put back afterwards.
		JInstruction normalIAdd = (JInstruction) machine.getComponent(
			JInstruction.IAdd.class).getObject();
		machine.replaceComponent(new MyIAdd());
		
		// With MyIAdd installed this yields i*j; e.g. arguments 3 and 4 give 12 instead of 7.
		int k = i + j;
		
		machine.replaceComponent(normalIAdd);
		
		System.out.println("Addition modified into Multiplication : " + k);
		
		System.out.println("Normal addition : " + (i + j));		
	}

}
