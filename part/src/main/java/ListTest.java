import java.util.ArrayList;
import java.util.Arrays;
import java.util.Iterator;
import java.util.List;

/**
 * Test class, checks list to array conversions.
 */
public class ListTest {

	/**
	 * Main method.
	 */
	public static void main(String[] args) throws Exception {
		// Exactly one argument is required; otherwise it prints usage and exits with status 0.
		if (args.length != 1) {
			System.out.println ("Usage : corosol ListTest <nb elements>");
			System.exit (0);
		}
		int size = Integer.parseInt(args[0]);
		
		List list = new ArrayList();
		// Fill the list.
		for (int i = 0; i < size; i++) list.add(new Point(i, i));
		System.out.println(list.toString());
		
		// Test non native array creation.
		System.out.println("Non native array creation...");
		// The array already has the list's size, so toArray fills it in place.
		Point[] array = (Point[]) list.toArray(new Point[size]);		
		for (int i = 0; i < array.length; i++) System.out.println(array[i].toString());
		System.out.println(Arrays.asList(array).toString());
		
		// Test array creation on the fly (native).
		System.out.println("Native array creation...");
		// A zero-length array is too small, so toArray allocates a new Point[] of the list's size.
		array = (Point[]) list.toArray(new Point[0]);		
		for (int i = 0; i < array.length; i++) System.out.println(array[i].toString());
		System.out.println(Arrays.asList(array).toString());

		// Test advanced list methods.
		list.add("Corosol :");
		list.add("A 100% pure Java");
		list.add("Java Virtual Machine");
		for (Iterator it = list.iterator(); it.hasNext(); ) System.out.println(it.next().toString());
	}
}
