/*
 * Starts programs with the launcher's command and checks their output and exit codes. It covers
 * HelloWorld, try/finally code both compiled and generated, Test3 replacing iadd while it runs,
 * and the launcher's usage and missing-class errors.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Programs started with the launcher's command: <code>corosol &lt;class&gt; [args]</code>.
 */
public class StartTest {

	@Test
	public void helloWorldRunsBeforeAndAfterInvokevirtualIsReplaced() throws Exception {
		Programs p = Programs.corosol("HelloWorld");
		assertEquals(p.err, "Hello world! (standard)\nHello world! (JMMF-ly)\n", p.out);
	}

	@Test
	public void tryFinallyRuns() throws Exception {
		Programs p = Programs.corosol("Finally");
		assertEquals(p.err, 0, p.exitCode);

		File dir = Files.createTempDirectory("example").toFile();
		// Example1 is generated into a fresh folder, then run under the VM from that same folder.
		Programs.run(dir, new String[0], "FinallyGenerator");
		p = Programs.run(dir, new String[0], "fr.alvitec.corosol.Corosol", "Example1");
		assertEquals(p.err, 0, p.exitCode);
	}

	@Test
	public void test3ReplacesIaddWhileRunning() throws Exception {
		Programs p = Programs.corosol("Test3", "3", "4");
		// With 3 and 4: the sum is 7, then 12 while iadd behaves as multiplication, then 7 again
		// once it is restored.
		assertEquals(p.err, "Standard addition : 7\nAddition modified into Multiplication : 12\nNormal addition : 7\n", p.out);

		p = Programs.corosol("Test3");
		// Without arguments Test3 exits with 1 and prints its usage on the error stream.
		assertEquals(1, p.exitCode);
		assertTrue(p.err.startsWith("Usage : corosol Test3"));
	}

	@Test
	public void usageAndMissingClass() throws Exception {
		// With no class name, Corosol.main prints its usage and exits with 1.
		Programs p = Programs.corosol();
		assertEquals(1, p.exitCode);
		assertTrue(p.err.startsWith("Usage : corosol"));

		p = Programs.corosol("NoSuchClass");
		assertTrue(p.err, p.err.contains("java.lang.NoClassDefFoundError"));
	}
}
