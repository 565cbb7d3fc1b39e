/*
 * Alternates between MyScheduler and DefaultJScheduler while it fills, copies and prints int and
 * Point arrays and allocates Points. After each swap it prints the scheduler reference fetched at
 * start, so the effect of the swap shows in the output.
 */
import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JScheduler;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.impl.DefaultJScheduler;

import java.util.Arrays;
import java.util.Random;

public class Test6 {

	/**
	 * Each value is followed by a space, including the last one.
	 */
	private static void printArray(int[] array) {
		for(int i=0;i<array.length;i++)
		{
			System.out.print(array[i]);
			System.out.print(" "); 
		}
	}
		
	/**
	 * Print the content of an array on a new line.
	 * 
	 * @param array
	 *            An array.
	 */
	public static void printlnArray(int[] array) {
		Test6.printArray(array);
		System.out.println();
	}
	/**
	 * Chosen for the Point arrays at compile time and prints them in List bracket form.
	 */
	public static void printlnArray(Object[] array)
	{
		System.out.println(Arrays.asList(array).toString());
	}
	public static void main(String[] args)
	{
		// Exactly one argument is required; otherwise it prints the usage and exits with status 0.
		if (args.length != 1) {
			System.out.println("Usage : Corosol Test6 <nb elements>");
			System.exit(0);
		}
		JVirtualMachine vm=Corosol.getVirtualMachine();
		JScheduler dsc=(JScheduler)vm.getComponent(JScheduler.class);
		System.out.println(dsc);
		Random r = new Random();
		// A non-integer argument throws NumberFormatException; a negative one fails at the array
		// allocation below.
		int numElements=Integer.parseInt(args[0]);
		int[] intTable=new int[numElements];
		int[] intCopy=new int[numElements];
		vm.replaceComponent(new MyScheduler());
		System.out.println(dsc);
		for(int i=0;i<intTable.length;i++)
		{
			// Values range from 0 to numElements-1; with zero elements the loop body, and
			// nextInt(0), never runs.
			intTable[i]=r.nextInt(numElements);
		}
		// The copy lets identical values be printed under the other scheduler.
		System.arraycopy(intTable, 0, intCopy, 0, numElements);
		
		Test6.printlnArray(intTable);
		vm.replaceComponent(new DefaultJScheduler());
		System.out.println(dsc);
		Test6.printlnArray(intCopy);
		
		
		Point[] pointTable=new Point[numElements];
		Point[] pointCopy=new Point[numElements];
		for(int i=0;i<pointTable.length;i++)
		{
			pointTable[i]=new Point(i,i*i);
		}
		vm.replaceComponent(new DefaultJScheduler());
		System.out.println(dsc);
		System.arraycopy(pointTable, 0, pointCopy, 0, numElements);
		vm.replaceComponent(new MyScheduler());
		System.out.println(dsc);	
		Test6.printlnArray(pointTable);
		vm.replaceComponent(new DefaultJScheduler());
		System.out.println(dsc);
		Test6.printlnArray(pointCopy);
		vm.replaceComponent(new MyScheduler());
		System.out.println(dsc);	
		for(int i=0;i<10;i++)
		{
			new Point(i,i*i);
		}
		vm.replaceComponent(new DefaultJScheduler());
		System.out.println(dsc);
		Point[] points=new Point[10];
		vm.replaceComponent(new MyScheduler());
		System.out.println(dsc);
		for(int i=0;i<points.length;i++)
		{
			points[i]=new Point(i*i*i,i*i*i);
		}
		System.out.println(Arrays.asList(points).toString());
		System.out.println(dsc);

	}
}
