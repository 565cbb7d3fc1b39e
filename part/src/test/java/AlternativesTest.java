/*
 * Runs programs under the launcher with one component interface switched to another implementation
 * through a Java system property, then checks what they print. HelloWorld must print its two
 * greetings on standard output unchanged, while the chosen implementation writes its trace to the
 * error stream: each instruction with its method, or each invocation. SortTest must print its
 * drawn numbers back in order under the other alternatives.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.util.Arrays;

import org.junit.Test;

/**
 * Alternative implementations, picked by a Java system property named after their interface.
 */
public class AlternativesTest {

	/**
	 * Expected standard output of HelloWorld, shared by the three trace tests, since the traces go
	 * to the error stream and leave standard output as it is.
	 */
	private static final String HELLO = "Hello world! (standard)\nHello world! (JMMF-ly)\n";

	/** Runs <code>corosol args...</code> with another implementation of one component interface. */
	private static Programs run(String type, String impl, String... args) throws Exception {
		String c = "fr.alvitec.corosol.component.";
		// For example, type "JThread" and impl "VerboseJThread" give
		// -Dfr.alvitec.corosol.component.JThread=fr.alvitec.corosol.component.impl.VerboseJThread,
		// so impl must name a class in the impl subpackage.
		String[] settings = {"-D" + c + type + "=" + c + "impl." + impl};
		return Programs.run(new File("."), settings, "fr.alvitec.corosol.Corosol", args);
	}

	@Test
	public void verboseThreadPrintsEachInstructionWithItsMethod() throws Exception {
		Programs p = run("JThread", "VerboseJThread", "HelloWorld");
		// p.err is the failure message, so a failing assertion shows what the program wrote to its
		// error stream.
		assertEquals(p.err, HELLO, p.out);
		assertTrue(p.err, p.err.startsWith("getstatic\tpublic static void HelloWorld.main(java/lang/String[]);\n"));
	}

	@Test
	public void verboseInvokerPrintsEachInvocation() throws Exception {
		Programs p = run("JMethodInvoker", "VerboseJMethodInvoker", "HelloWorld");
		assertEquals(p.err, HELLO, p.out);
		assertTrue(p.err, p.err.startsWith("NATIVE Invocation : public void java.io.PrintStream.println(java.lang.String);\n"));
	}

	@Test
	public void verboseRealInvokerInterpretsTheJdkOnHostReceivers() throws Exception {
		Programs p = run("JMethodInvoker", "VerboseRealJMethodInvoker", "HelloWorld");
		assertEquals(p.err, HELLO, p.out);
		assertTrue(p.err, p.err.startsWith("Corosol Invocation : public void java.io.PrintStream.println(java.lang.String);\n"));
	}

	@Test
	public void sortTestSortsUnderTheOtherAlternatives() throws Exception {
		String[][] alternatives = {{"JMethodInvoker", "RealJMethodInvoker"}, {"JHeap", "JTypedHeap"}};
		for (int i = 0; i < alternatives.length; i++) {
			Programs p = run(alternatives[i][0], alternatives[i][1], "SortTest", "-q", "8");
			String[] lines = p.out.split("\n");
			assertEquals(p.err, "quick sort algorithm", lines[1]);
			// Eight numbers below 8: one digit each, so sorting them as strings sorts them
			String[] drawn = lines[0].split(" ");
			assertEquals(8, drawn.length);
			Arrays.sort(drawn);
			assertEquals(Arrays.asList(drawn), Arrays.asList(lines[2].split(" ")));
		}
	}
}
