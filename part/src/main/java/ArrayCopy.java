import fr.alvitec.jmmf.reflect.MultiMethod;

/**
 * This test show the multiple dispatch with native method call on System.arraycopy.
 */
public class ArrayCopy {
	public static void main(String[] args) throws Exception {
		int[] src = { 1, 4, 2 };
		int[] dest = new int[src.length];
		Object[] methodParam = { src,
								 new Integer(0),
								 dest,
								 new Integer(0),
								 new Integer(src.length) };
		// arraycopy is static, so invoke gets a null receiver; the int arguments travel boxed as
		// Integer.
		MultiMethod.create(System.class, "arraycopy", methodParam.length).invoke(null, methodParam);
	}
}
