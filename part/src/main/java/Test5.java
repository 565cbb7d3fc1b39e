/*
 * Prints the VM's scheduler, allocates Points and installs MyScheduler. It then prints the
 * originally fetched scheduler reference again, followed by the ten cubed-coordinate Points.
 */
import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JScheduler;
import fr.alvitec.corosol.component.JVirtualMachine;

import java.util.Arrays;

public class Test5
{
	public static void main(String[] argv)
	{
		JVirtualMachine vm=Corosol.getVirtualMachine();
		JScheduler scheduler=(JScheduler) vm.getComponent(JScheduler.class);
		for(int i=0;i<10;i++)
		{
			new Point(i,i*i);
		}
		System.out.println(scheduler);
		Point[] points=new Point[10];
		for(int i=0;i<points.length;i++)
		{
			points[i]=new Point(i*i*i,i*i*i);
		}
		vm.replaceComponent(new MyScheduler());
		System.out.println(scheduler);
		System.out.println(Arrays.asList(points).toString());
	}
}
