/*
 * Runs example programs whose interpreted objects and arrays reach host code (printing,
 * java.util.Random, array copies, list conversion) and compares their standard output, either
 * whole or line by line. Counts and options are passed as program arguments. Runs without them
 * must print the usage text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import org.junit.Test;

/**
 * Programs whose interpreted objects and arrays reach host code.
 */
public class HostObjectsTest {

	@Test
	public void pointTestPrintsItsPoints() throws Exception {
		assertEquals("(4, 5)\n(7, 9)\n", Programs.corosol("PointTest").out);
	}

	@Test
	public void randomTestPrintsItsRandom() throws Exception {
		Programs p = Programs.corosol("RandomTest");
		assertEquals(p.err, 0, p.exitCode);
		assertTrue(p.out, p.out.startsWith("RandomProxy@"));
	}

	@Test
	public void sortTestSortsRandomNumbers() throws Exception {
		// The three runs are no option, -b and -q; names gives the algorithm line each one must
		// print, so no option prints the same line as -b.
		String[][] runs = {{"12"}, {"-b", "12"}, {"-q", "12"}};
		String[] names = {"bubble sort algorithm", "bubble sort algorithm", "quick sort algorithm"};
		for (int r = 0; r < runs.length; r++) {
			// lines[0] holds the drawn numbers, lines[1] the algorithm name, lines[2] the sorted
			// numbers; the host sorts lines[0] itself and compares the result with lines[2].
			String[] lines = Programs.corosol(prepend("SortTest", runs[r])).out.split("\n");
			assertEquals(names[r], lines[1]);
			int[] drawn = numbers(lines[0]);
			assertEquals(12, drawn.length);
			// The numbers come from java.util.Random, interpreted: not all alike
			assertTrue(lines[0], drawn[0] != drawn[1] || drawn[1] != drawn[2] || drawn[2] != drawn[3]);
			Arrays.sort(drawn);
			assertTrue(Arrays.equals(drawn, numbers(lines[2])));
		}

		// An unknown option prints its message on the error stream and the usage on standard
		// output.
		Programs p = Programs.corosol("SortTest", "-x", "5");
		assertTrue(p.err.startsWith("Unknown option : -x\n"));
		assertTrue(p.out.startsWith("Usage : corosol SortTest"));
		assertTrue(Programs.corosol("SortTest").out.startsWith("Usage : corosol SortTest"));
	}

	@Test
	public void copyTestCopiesEveryKindOfArray() throws Exception {
		String[] lines = Programs.corosol("CopyTest", "5").out.split("\n");
		// Five tests of three lines each: a header "testN : ", then two lines that must be equal.
		// For example, i = 3 checks that lines[3] starts with "test2 : " and that lines[4] equals
		// lines[5].
		assertEquals(15, lines.length);
		for (int i = 0; i < 15; i += 3) {
			assertTrue(lines[i], lines[i].startsWith("test" + (i / 3 + 1) + " : "));
			assertEquals(lines[i + 1], lines[i + 2]);
		}
		// With the argument 5, the first copied line holds five values.
		assertEquals(5, lines[1].trim().split(" ").length);
		// The second test copies Points; point i is (i, i*i).
		assertEquals("(0, 0) (1, 1) (2, 4) (3, 9) (4, 16) ", lines[4]);
		assertTrue(Programs.corosol("CopyTest").out.startsWith("Usage"));
	}

	@Test
	public void listTestConvertsItsList() throws Exception {
		String points = "(0, 0)\n(1, 1)\n(2, 2)\n(3, 3)\n";
		String list = "[(0, 0), (1, 1), (2, 2), (3, 3)]\n";
		assertEquals(list + "Non native array creation...\n" + points + list + "Native array creation...\n"
				+ points + list + points + "Corosol :\nA 100% pure Java\nJava Virtual Machine\n",
				Programs.corosol("ListTest", "4").out);
		assertTrue(Programs.corosol("ListTest").out.startsWith("Usage"));
	}

	/**
	 * Builds the argument array for Programs.corosol, whose varargs take the class name first.
	 */
	private static String[] prepend(String first, String[] rest) {
		String[] all = new String[rest.length + 1];
		all[0] = first;
		System.arraycopy(rest, 0, all, 1, rest.length);
		return all;
	}

	/**
	 * Parses a line of space-separated ints; trim drops the trailing space. An empty line gives
	 * one empty word, which parseInt rejects.
	 */
	private static int[] numbers(String line) {
		String[] words = line.trim().split(" ");
		int[] values = new int[words.length];
		for (int i = 0; i < words.length; i++) {
			values[i] = Integer.parseInt(words[i]);
		}
		return values;
	}
}
