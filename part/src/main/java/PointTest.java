/**
 * Prints two Points, one constructed directly and one through newInstance then set.
 */
public class PointTest 
{
	public static void main(String[] args) throws Exception
	{
		Point p1=new Point(4,5);
		Point p2=Point.class.newInstance();
		p2.set(7, 9);
		System.out.println(p1);
		System.out.println(p2);
	}
}
