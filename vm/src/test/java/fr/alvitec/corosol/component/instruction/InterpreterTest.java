/*
 * Runs small programs in the VM and then reads, on the host, the static fields they filled in.
 * Each program exercises one family of instructions: stack shuffles, branches and switches, method
 * dispatch, array access, and wide locals. run starts the named class's main, so every nested
 * program is reached only through its name.
 */
package fr.alvitec.corosol.component.instruction;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import fr.alvitec.corosol.Corosol;

import org.junit.Test;

/**
 * The interpreter's rules, by family: each program below runs inside the VM and leaves what it
 * computed in static fields, which stay on the host.
 */
public class InterpreterTest {

	/**
	 * Throwable is declared because an exception thrown by the program leaves the VM through this
	 * call.
	 */
	static void run(Class program) throws Throwable {
		Corosol.getVirtualMachine().startUp(program.getName(), new String[0]);
	}

	public static class Shuffles {
		static int[] ints;
		static long[] longs;
		int a, b;
		long l1, l2;

		public static void main(String[] args) {
			Shuffles s = new Shuffles();
			int[] i = new int[2];
			long[] l = new long[2];
			s.a = s.b = 3;             // dup_x1
			i[0] = i[1] = 4;           // dup_x2
			s.l1 = s.l2 = 5L;          // dup2_x1
			l[0] = l[1] = 6L;          // dup2_x2
			l[0]++;                    // dup2
			ints = new int[] {s.a, s.b, i[0], i[1]};
			longs = new long[] {s.l1, s.l2, l[0], l[1]};
		}
	}

	@Test
	public void stackShuffles() throws Throwable {
		run(Shuffles.class);
		assertArrayEquals(new int[] {3, 3, 4, 4}, Shuffles.ints);
		// l[0] ends at 7 because the 6 stored in both elements is incremented afterwards, while
		// l[1] keeps 6.
		assertArrayEquals(new long[] {5, 5, 7, 6}, Shuffles.longs);
	}

	public static class Branches {
		static String taken;

		/**
		 * The keys 1 to 3 are dense, so javac compiles this to tableswitch, while sparse's two
		 * far-apart keys give lookupswitch.
		 */
		static char pick(int i) {
			switch (i) {
			case 1: return 'a';
			case 2: return 'b';
			case 3: return 'c';
			default: return '-';
			}
		}

		static char sparse(int i) {
			switch (i) {
			case -1000: return 'x';
			case 1000: return 'y';
			default: return '.';
			}
		}

		public static void main(String[] args) {
			StringBuilder sb = new StringBuilder();
			float nan = Float.NaN;
			Object none = null;
			for (int i = 0; i < 4; i++) {
				sb.append(pick(i));
			}
			sb.append(sparse(-1000)).append(sparse(1000)).append(sparse(0));
			// Every comparison with NaN is false, so these append g and l; fcmpg and fcmpl push
			// different values for NaN, but both branches must end up not taken.
			sb.append(nan < 1f ? 'L' : 'g').append(nan > 1f ? 'G' : 'l');   // fcmpg, fcmpl
			sb.append(none == null ? 'n' : 'N').append(sb != null ? 'y' : 'Y');
			sb.append(3 <= 2 ? '<' : '>').append(-1 < 0 ? '-' : '+');
			taken = sb.toString();
		}
	}

	@Test
	public void branches() throws Throwable {
		run(Branches.class);
		// pick gives - for 0 and then a, b and c; sparse gives x, y and the default dot; NaN gives
		// g and l, then n, y, > and -.
		assertEquals("-abcxy.glny>-", Branches.taken);
	}

	public interface Shape {
		String name();
	}

	public static class Base implements Shape {
		public String name() {
			return "base";
		}

		private String secret() {
			return "private";
		}

		public String both() {
			return name() + "/" + secret();
		}
	}

	public static class Derived extends Base {
		public String name() {
			return "derived";
		}

		public String both() {
			// super.both() runs Base.both through invokespecial, yet its name() call still
			// dispatches on the Derived receiver, giving derived/private; super.name() then adds
			// base.
			return super.both() + "/" + super.name();
		}
	}

	public static class Dispatch {
		static String result;

		public static void main(String[] args) {
			Base b = new Derived();
			Shape s = b;
			result = b.name() + " " + s.name() + " " + b.both() + " " + new Base().both();
		}
	}

	@Test
	public void invokeDispatchesOnTheReceiversClass() throws Throwable {
		run(Dispatch.class);
		// b.name() and the interface call s.name() both reach Derived, and new Base().both() gives
		// base/private.
		assertEquals("derived derived derived/private/base base/private", Dispatch.result);
	}

	public static class Arrays {
		static String result;

		public static void main(String[] args) {
			byte[] bytes = {1, -2};
			boolean[] flags = new boolean[2];
			float[] floats = new float[3];
			String[][] grid = new String[2][3];
			flags[1] = true;
			floats[2] = 1.5f;
			grid[1][2] = "g";
			// 1 + -2 = -1, narrowed back to a byte when it is stored.
			bytes[0] += bytes[1];
			// floats[2] * 2 is 3.0, grid is 2 by 3, and the untouched grid[0][0] prints as null.
			result = bytes[0] + " " + flags[0] + flags[1] + " " + (int) (floats[2] * 2) + " "
					+ grid.length + grid[1].length + grid[1][2] + grid[0][0];
		}
	}

	@Test
	public void arrayAccess() throws Throwable {
		run(Arrays.class);
		assertEquals("-1 falsetrue 3 23gnull", Arrays.result);
	}

	public static class WideLocals {
		static String result;

		public static void main(String[] args) {
			// 128 longs take locals 1 to 256, so the locals declared after them need wide.
			long a0, a1, a2, a3, a4, a5, a6, a7, a8, a9, a10, a11, a12, a13, a14, a15;
			long a16, a17, a18, a19, a20, a21, a22, a23, a24, a25, a26, a27, a28, a29, a30, a31;
			long a32, a33, a34, a35, a36, a37, a38, a39, a40, a41, a42, a43, a44, a45, a46, a47;
			long a48, a49, a50, a51, a52, a53, a54, a55, a56, a57, a58, a59, a60, a61, a62, a63;
			long a64, a65, a66, a67, a68, a69, a70, a71, a72, a73, a74, a75, a76, a77, a78, a79;
			long a80, a81, a82, a83, a84, a85, a86, a87, a88, a89, a90, a91, a92, a93, a94, a95;
			long a96, a97, a98, a99, a100, a101, a102, a103, a104, a105, a106, a107, a108, a109, a110, a111;
			long a112, a113, a114, a115, a116, a117, a118, a119, a120, a121, a122, a123, a124, a125, a126, a127;
			long l = 7;
			Object o = "o";
			int steps = 0;
			// i takes 0, 1000, 2000, 3000 and 4000, so steps reaches 5 and then 5 - 1300 = -1295;
			// 1000 does not fit iinc's one-byte increment, and i's local index is past 255.
			for (int i = 0; i < 5000; i += 1000) {   // wide iinc by 1000
				steps++;
			}
			steps -= 1300;
			result = steps + " " + l + o;
		}
	}

	@Test
	public void wideLocalsAndIncrements() throws Throwable {
		run(WideLocals.class);
		assertEquals("-1295 7o", WideLocals.result);
	}
}
