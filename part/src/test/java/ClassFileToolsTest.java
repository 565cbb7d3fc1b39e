/*
 * Runs the Load and FinallyGenerator tools in separate JVMs, as a user would. Load must print the
 * names and pool constants of a class file, whether it comes from the class path or from the
 * running JDK, and must end in NoClassDefFoundError for an unknown class. FinallyGenerator must
 * write Example1.class, which the host JVM then runs and Load reads back.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * The host-side class-file tools, run as a user runs them.
 */
public class ClassFileToolsTest {

	/**
	 * No -D settings for the child JVM.
	 */
	private static final String[] NONE = new String[0];

	@Test
	public void loadPrintsAClassFile() throws Exception {
		Programs p = Programs.run(new File("."), NONE, "Load", "HelloWorld");
		assertEquals(p.err, 0, p.exitCode);
		assertTrue(p.out, p.out.contains("Class Name : HelloWorld"));
		assertTrue(p.out, p.out.contains("Superclass Name : java/lang/Object"));
		assertTrue(p.out, p.out.contains("CONSTANT_UTF8 : Hello world! (standard)"));
		assertTrue(p.out, p.out.contains("main"));
	}

	@Test
	public void loadReadsTheRunningJdksClassFiles() throws Exception {
		Programs p = Programs.run(new File("."), NONE, "Load", "java.lang.String");
		assertEquals(p.err, 0, p.exitCode);
		assertTrue(p.out, p.out.contains("Class Name : java/lang/String"));
		// The trailing semicolon matches the name inside a descriptor or signature, not only as a
		// bare class name.
		assertTrue(p.out, p.out.contains("java/lang/CharSequence;"));
	}

	@Test
	public void loadOfAMissingClassEndsInNoClassDefFoundError() throws Exception {
		Programs p = Programs.run(new File("."), NONE, "Load", "NoSuchClass");
		// Only the error stream is checked here, not the exit code.
		assertTrue(p.err, p.err.contains("java.lang.NoClassDefFoundError"));
	}

	@Test
	public void finallyGeneratorWritesARunnableClass() throws Exception {
		// FinallyGenerator writes into its working directory, which Programs.run sets to this
		// folder and also appends to the class path, so the later runs find Example1 there.
		File dir = Files.createTempDirectory("example").toFile();
		Programs p = Programs.run(dir, NONE, "FinallyGenerator");
		assertEquals("Example1.class was generated\n", p.out);
		assertTrue(new File(dir, "Example1.class").isFile());

		// The host JVM verifies and runs it
		p = Programs.run(dir, NONE, "Example1");
		assertEquals(p.err, 0, p.exitCode);

		p = Programs.run(dir, NONE, "Load", "Example1");
		assertTrue(p.out, p.out.contains("Class Name : Example1"));
		assertTrue(p.out, p.out.contains("tryFinally"));
	}
}
