import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JScheduler;
import fr.alvitec.corosol.component.JVirtualMachine;

import java.util.Arrays;

/**
 * Test 4. Installs a heap kept in the file <code>corosol.memory</code> while objects live in the
 * old one, and a scheduler chained to the one in place; the objects keep their values.
 * @see PersistentHeap
 * @see MyJScheduler
 */
public class Test4
{
	/**
	 * Each line prints the float quarters, then the points. The lines differ only in the third
	 * one, whose points are all allocated after the heap and scheduler are replaced.
	 */
	public static void main(String[] argv) throws Exception
	{
		JVirtualMachine vm=Corosol.getVirtualMachine();
		JHeap heap=(JHeap) vm.getComponent(JHeap.class);
		// These values are exact in binary, so quarters gives 2, 5 and 10.
		float[] sizes={0.5f,1.25f,2.5f};
		Point[] points=new Point[5];
		for(int i=0;i<points.length;i++)
		{
			points[i]=new Point(i,i*i);
		}
		System.out.println(Arrays.toString(quarters(sizes))+" "+Arrays.asList(points));
		// The new heap is as big as the old one, which the move copies to its end.
		vm.replaceComponent(new PersistentHeap(heap.size()));
		// The scheduler in place is fetched before the replacement and handed to the new one.
		vm.replaceComponent(new MyJScheduler((JScheduler) vm.getComponent(JScheduler.class).getObject()));
		System.out.println(Arrays.toString(quarters(sizes))+" "+Arrays.asList(points));
		// 2.5*2 and 2.5*4 give quarters 20 and 40.
		float[] more={sizes[2]*2,sizes[2]*4};
		for(int i=0;i<points.length;i++)
		{
			points[i]=new Point(i*i*i,-i);
		}
		System.out.println(Arrays.toString(quarters(more))+" "+Arrays.asList(points));
	}

	/** Floats are shown as whole quarters: Java 17 hands the interpreted StringBuilder to host code to print a float, and StringBuilder, being final, gets no proxy. */
	private static int[] quarters(float[] values)
	{
		int[] q=new int[values.length];
		for(int i=0;i<values.length;i++)
		{
			// The int cast truncates toward zero; only multiples of 0.25 come out exact.
			q[i]=(int) (values[i]*4);
		}
		return q;
	}
}
