/*
 * Starts a child JVM from the same Java home, with the test class path plus one folder and that
 * folder as working directory, and collects its standard output, error stream and exit code once
 * it ends. Both streams are drained by their own threads, so neither pipe can fill up and stall
 * the child.
 */
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Runs a program in a JVM of its own, as the launcher does, and keeps what it prints.
 */
public class Programs {

	/**
	 * Decoded as UTF-8, which matches the -Dfile.encoding setting the child gets.
	 */
	public final String out;
	public final String err;
	public final int exitCode;

	private Programs(String out, String err, int exitCode) {
		this.out = out;
		this.err = err;
		this.exitCode = exitCode;
	}

	/** Runs <code>./corosol args...</code> in the module folder. */
	public static Programs corosol(String... args) throws Exception {
		return run(new File("."), new String[0], "fr.alvitec.corosol.Corosol", args);
	}

	/** Runs a main class in a folder, with -D settings, on the test class path plus that folder. */
	public static Programs run(File dir, String[] settings, String mainClass, String... args) throws Exception {
		List<String> command = new ArrayList<String>();
		command.add(System.getProperty("java.home") + "/bin/java");
		// Gives the child's threads a 64 MB stack.
		command.add("-Xss64m");
		command.add("-Dfile.encoding=UTF-8");
		// Each --add-opens opens one java.base package to classes in the unnamed module, so
		// reflection on its non-public members succeeds in the child.
		for (String p : new String[] {"java.lang", "java.util", "java.io", "java.util.concurrent.atomic", "java.lang.reflect", "jdk.internal.misc", "sun.nio.cs", "java.nio", "java.nio.charset", "jdk.internal.math"}) {
			command.add("--add-opens");
			command.add("java.base/" + p + "=ALL-UNNAMED");
		}
		command.addAll(Arrays.asList(settings));
		command.add("-cp");
		// The folder comes last, so a class on the test class path wins over a class of the same
		// name in the folder.
		command.add(System.getProperty("java.class.path") + File.pathSeparator + dir.getAbsolutePath());
		command.add(mainClass);
		command.addAll(Arrays.asList(args));
		Process process = new ProcessBuilder(command).directory(dir).start();
		// Closing the child's input makes any read of it hit end of file at once.
		process.getOutputStream().close();
		ByteArrayOutputStream err = new ByteArrayOutputStream();
		Thread errReader = copy(process.getErrorStream(), err);
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// Both copying threads are joined before waitFor, so the returned strings hold everything
		// the child printed.
		copy(process.getInputStream(), out).join();
		errReader.join();
		return new Programs(out.toString("UTF-8"), err.toString("UTF-8"), process.waitFor());
	}

	private static Thread copy(final InputStream in, final ByteArrayOutputStream to) {
		Thread t = new Thread() {
			public void run() {
				try {
					byte[] buffer = new byte[8192];
					// read returns -1 at end of stream; the loop also stops on 0, which read
					// returns only for a zero-length buffer.
					for (int n; (n = in.read(buffer)) > 0; ) {
						to.write(buffer, 0, n);
					}
				} catch (Exception e) {
					// This ends only the copying thread; join still returns, and the caller gets
					// whatever was copied so far.
					throw new RuntimeException(e);
				}
			}
		};
		t.start();
		return t;
	}
}
