/*
 * Runs example programs that fetch VM components, or replace them while they run (class loader,
 * method lookup, scheduler), and checks what they print before and after each replacement.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/**
 * Programs that fetch VM components and replace them while they run.
 */
public class ReplacedComponentsTest {

	@Test
	public void test1LoadsThroughTheTracingClassLoader() throws Exception {
		// Test1 loads the class named by its argument; its output begins with the class name
		// followed by the loader's trace lines.
		String out = Programs.corosol("Test1", "java.lang.String").out;
		assertTrue(out, out.startsWith("java/lang/String\nChargement de la classe : java.lang.String\nChargement réussi!\n"));
		assertTrue(out, out.endsWith("Chargement réussi!\njava/lang/String\n"));
		assertTrue(Programs.corosol("Test1").out.startsWith("Usage"));
	}

	@Test
	public void test2TracesLookupsAfterItsMethodLookupIsInstalled() throws Exception {
		String[] lines = Programs.corosol("Test2").out.split("\n");
		// The first line lists twenty points, (0, 0) to (19, 19), printed before the lookup
		// component is replaced.
		assertTrue(lines[0].startsWith("[(0, 0), (1, 1), ") && lines[0].endsWith("(19, 19)]"));
		assertEquals("lookup starts:set in Point", lines[1]);
		assertEquals("<done>", lines[2]);
		String last = lines[lines.length - 1];
		// Splitting on "), (" gives one piece per point: 40 pieces, the first twenty points and
		// then (i*i, i*i) for i from 0 to 19, for example (19, 19), (0, 0), (1, 1), (4, 4).
		assertEquals(40, last.split("\\), \\(").length);
		assertTrue(last.endsWith("(19, 19), (0, 0), (1, 1), (4, 4), (9, 9), (16, 16), (25, 25), (36, 36), (49, 49), (64, 64), (81, 81), (100, 100), (121, 121), (144, 144), (169, 169), (196, 196), (225, 225), (256, 256), (289, 289), (324, 324), (361, 361)]"));
	}

	@Test
	public void test5RunsOnUnderMyScheduler() throws Exception {
		assertEquals("Scheduler : [Thread #0]\nMyScheduler : [Thread #0]\n"
				+ "[(0, 0), (1, 1), (8, 8), (27, 27), (64, 64), (125, 125), (216, 216), (343, 343), (512, 512), (729, 729)]\n",
				Programs.corosol("Test5").out);
	}

	@Test
	public void test6SwapsSchedulersBackAndForth() throws Exception {
		String[] lines = Programs.corosol("Test6", "5").out.split("\n");
		assertEquals(15, lines.length);
		assertEquals("Scheduler : [Thread #0]", lines[0]);
		assertEquals("MyScheduler : [Thread #0]", lines[1]);
		assertEquals(lines[2], lines[4]);
		assertEquals("[(0, 0), (1, 1), (2, 4), (3, 9), (4, 16)]", lines[7]);
		assertEquals(lines[7], lines[9]);
		assertEquals("[(0, 0), (1, 1), (8, 8), (27, 27), (64, 64), (125, 125), (216, 216), (343, 343), (512, 512), (729, 729)]", lines[13]);
		assertTrue(Programs.corosol("Test6").out.startsWith("Usage"));
	}

	@Test
	public void componentTestUsesTheVmsComponents() throws Exception {
		// The expected output is built line by line: a class name, ten numbered lines from 0 to 9,
		// then fixed lines that include the heap size.
		StringBuilder expected = new StringBuilder("java/awt/Frame\n");
		for (int i = 0; i < 10; i++) {
			expected.append("Un objet de corosol ").append(i).append('\n');
		}
		expected.append("119\n45\nHeap: 4194304 bytes.\ninstanceof du Tas\nComponentTest\n");
		assertEquals(expected.toString(), Programs.corosol("ComponentTest").out);
	}
}
