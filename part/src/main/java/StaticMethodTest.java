import fr.alvitec.corosol.Corosol;

public class StaticMethodTest
	{

	/** Define class A. */
	public static class A
		{
		/** An integer. */
		private int val;

		/** Create a class A with default val. */
		public A()
			{
			}

		/** Create a class A with specified val. */
		public A(int val)
			{
			this.val = val;
			}

		/** Get the val of this class A as a string. */
		public String toString()
			{
			return Integer.toString(val);
			}
		}

	/** Define class B. */
	public static class B
		{
		/** An string. */
		private String s;

		/** Create a class B without string. */
		public B()
			{
			}

		/** Create a class B with specified string. */
		public B(String s)
			{
			this.s = s;
			}

		/** Get the string of this class B. */
		public String toString()
			{
			// Returns null for an instance built with the no-argument constructor.
			return s;
			}
		}

	/** String form of a class A. */
	public static String toString(A a)
		{
		return "JMMF Call Class A: " + a.toString();
		}

	/** String form of a class B. */
	public static String toString(B b)
		{
		return "JMMF Call Class B : " + b.toString();
		}

	/** String form of any object. */
	public static String toString(Object o)
		{
		// A null argument throws NullPointerException.
		return o.toString();
		}
	
	public static void main(String[] args)
		{
			String s= "Trop mafia!";
			A a= new A(5);
			B b = new B("Big up à tout mon crew!");
			Corosol.getVirtualMachine().replaceComponent(new JMMFInvokeStatic());
		    // Plain Java overload resolution picks toString(Object) for all three calls, since
		    // each argument's static type is String or Object.
		    System.out.println(toString(s));
		    System.out.println(toString((Object)a));
		    System.out.println(toString((Object)b));		}
	}
