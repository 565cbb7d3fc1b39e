import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.Test;

/**
 * Components that programs install while they run: a heap kept in a file with a chained
 * scheduler (<code>Test4</code>), and an instruction-set extension (<code>ComplexGenerator</code>).
 */
public class InstalledComponentsTest {

	@Test
	public void test4MovesObjectsIntoPersistentHeap() throws Exception {
		File dir = Files.createTempDirectory("heap").toFile();
		// Test4 starts on JTypedHeap and then moves its objects to PersistentHeap.
		Programs p = Programs.run(dir, new String[] {"-Dfr.alvitec.corosol.component.JHeap=fr.alvitec.corosol.component.impl.JTypedHeap"},
				"fr.alvitec.corosol.Corosol", "Test4");
		assertEquals(p.err, "[2, 5, 10] [(0, 0), (1, 1), (2, 4), (3, 9), (4, 16)]\n"
				+ "[2, 5, 10] [(0, 0), (1, 1), (2, 4), (3, 9), (4, 16)]\n"
				+ "[20, 40] [(0, 0), (1, -1), (8, -2), (27, -3), (64, -4)]\n", p.out);
		// the last point, (64, -4), lies in the file
		String memory = new String(Files.readAllBytes(new File(dir, "corosol.memory").toPath()), "ISO-8859-1");
		// 64 is 00 00 00 40 and -4 is ff ff ff fc, four bytes each, high byte first.
		assertTrue(memory.contains("\0\0\0\u0040\u00ff\u00ff\u00ff\u00fc"));
	}

	@Test
	public void complexaddAddsTwoComplexNumbers() throws Exception {
		File dir = Files.createTempDirectory("complex").toFile();
		Programs.run(dir, new String[0], "ComplexGenerator");
		// The property names the bytecode parser class, which is found on the class path through
		// dir.
		Programs p = Programs.run(dir, new String[] {"-Dfr.alvitec.corosol.classfile.bytecode.JBytecodeParser=ComplexBytecodeParser"},
				"fr.alvitec.corosol.Corosol", "Example2");
		assertEquals(p.err, "4 + i6\n", p.out);
	}
}
