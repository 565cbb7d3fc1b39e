/*
 * Checks System.arraycopy on int and Point arrays, copying each array whole. Each test fills a
 * source array, copies it into a fresh destination of the same size, and prints both so they can
 * be compared. The tests differ in how the source array and its elements are made: with new,
 * through java.lang.reflect.Array.newInstance, or through Class.newInstance. main runs all five in
 * order with the size given on the command line.
 */
import java.lang.reflect.Array;
import java.util.Random;

/**
 * Test class, checks arraycopy existance
 */
public class CopyTest {
	
	
	/**
	 * Prints each element followed by a space, so a trailing space comes before the newline that
	 * printlnArray adds.
	 */
	private static void printArray (int[] array) {
		for (int i = 0; i < array.length; i++) {
			System.out.print (array[i]);
			System.out.print (" ");
		}
	}
	
	/**
	 * Print an array of integer followed by a newline
 	 * @param array the aforsaid array
	 */
	public static void printlnArray (int[] array) {
		printArray (array);
		System.out.println ();
	}
	
	/**
	 * Calls toString on every element, so a null element throws NullPointerException.
	 */
	private static void printArray (Object[] array) {
		for (int i = 0; i < array.length; i++) {
			System.out.print (array[i].toString());
			System.out.print (" ");
		}
	}
	
	public static void printlnArray (Object[] array) {
		printArray (array);
		System.out.println ();
	}
	
	/**
	 * Values are drawn from 0 to size - 1. With size 0 the loop never runs, so nextInt, which
	 * needs a positive bound, is not called.
	 */
	public static void test1 (int size) throws Exception {
		System.out.println ("test1 : array of primitive values -> array of primitive values");
		Random rand = new Random();
		int[] src = new int[size];
		int[] dst = new int[size];

		for (int i = 0; i < src.length; i++) 
			src[i] = rand.nextInt(size);
		System.arraycopy (src, 0, dst, 0, size);

		printlnArray (src);
		printlnArray (dst);		    
	}
			
	public static void test2 (int size) throws Exception {
		System.out.println ("test2 : array of instance -> array of instance");
		Point[] src = new Point[size];
		Point[] dst = new Point[size];

		for (int i = 0; i < src.length; i++) 
			src[i] = new Point (i, i*i);
		System.arraycopy (src, 0, dst, 0, size);
		
		printlnArray (src);
		printlnArray (dst);
	}
	
	/**
	 * The source array is made reflectively, but its elements are filled as in test1.
	 */
	public static void test3 (int size) throws Exception {
		System.out.println ("test3 : native array of primitive values -> array");
		Random rand = new Random();
		int[] src = (int[]) Array.newInstance(int.class, size);
		int[] dst = new int[size];

		for (int i = 0; i < src.length; i++) 
			src[i] = rand.nextInt(size);
		System.arraycopy (src, 0, dst, 0, size);

		printlnArray (src);
		printlnArray (dst);		    
	}
	
	/**
	 * Both the array and its elements are made reflectively, which needs Point to have an
	 * accessible no-argument constructor. set then gives element i the values i and i*i.
	 */
	public static void test4 (int size) throws Exception {
		System.out.println ("test4 : native array of native instance -> array");
		Point[] src = (Point[]) Array.newInstance(Point.class, size);
		Point[] dst = new Point[size];

		for (int i = 0; i < src.length; i++) {
			src[i] = Point.class.newInstance();
            src[i].set(i,i*i);
		}
		System.arraycopy (src, 0, dst, 0, size);
		
		printlnArray (src);
		printlnArray (dst);
	}
	
	public static void test5 (int size) throws Exception {
		System.out.println ("test5 : native array of instance -> array");
		Point[] src = (Point[]) Array.newInstance(Point.class, size);
		Point[] dst = new Point[size];

		for (int i = 0; i < src.length; i++) 
			src[i] = new Point (i, i*i);
		System.arraycopy (src, 0, dst, 0, size);
		
		printlnArray (src);
		printlnArray (dst);
	}
	
	/**
	 * Main method.
	 */
	public static void main(String[] args) throws Exception {
		// Any argument count other than one prints the usage text and exits with status 0 before
		// any test runs.
		if (args.length != 1) {
			System.out.println ("Usage : Corosol CopyTest <nb elements>");
			System.exit (0);
		}
		int nbElements = Integer.parseInt (args[0]);
		CopyTest.test1 (nbElements);
		CopyTest.test2 (nbElements);
		CopyTest.test3 (nbElements);
		CopyTest.test4 (nbElements);
		CopyTest.test5 (nbElements);
	}
}
