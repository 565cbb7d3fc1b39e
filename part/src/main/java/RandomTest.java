/*
 * Prints a newly created Random, then draws one value from 0 to 9.
 */
import java.util.Random;

public class RandomTest {
	public static void main(String[] args)
	{
		Random r=new Random();
		System.out.println(r);
		r.nextInt(10);
	}
}
