/**
 * Holds a complex number with int real and imaginary parts, plus the opcode values of the custom
 * complex instructions. toString prints the real part, " + i", then the imaginary part, so re = 3,
 * im = -2 gives "3 + i-2". The no-argument constructor gives 0 + i0.
 */
public class Complex {
	public static final int COMPLEXSTORE     = 0xd1; 
	public static final int COMPLEXSTORE_0   = 0xd2;
	public static final int COMPLEXSTORE_1   = 0xd3;
	public static final int COMPLEXSTORE_2   = 0xd4;
	public static final int COMPLEXSTORE_3   = 0xd5;

	public static final int COMPLEXLOAD      = 0xd6;
	public static final int COMPLEXLOAD_0    = 0xdc;
	public static final int COMPLEXLOAD_1    = 0xdd;
	public static final int COMPLEXLOAD_2    = 0xde;
	public static final int COMPLEXLOAD_3    = 0xdf;

	public static final int COMPLEXADD       = 0xe6;
	public static final int COMPLEXRETURN    = 0xf0;

	public int re;
	public int im;
	
	public Complex() {
		this(0, 0);
	}
	
	public Complex(int re, int im) {
		this.re = re;
		this.im = im;
	}
	
	/* (non-Javadoc)
	 * @see java.lang.Object#toString()
	 */
	public String toString() {
		StringBuffer buf = new StringBuffer();
		buf.append(re);
		buf.append(" + i");
		buf.append(im);		
		return buf.toString();
	}
}
