package fr.alvitec.corosol.component.instruction;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * A negative array index: the exception leaves the VM with the program, so it has a test class
 * (and a VM) of its own.
 */
public class NegativeIndexTest {

	public static class Negative {
		static int read;

		public static void main(String[] args) {
			int[] ints = {1, 2};
			int i = -1;
			read = ints[i];
		}
	}

	@Test
	public void ialoadRefusesANegativeIndex() throws Throwable {
		try {
			InterpreterTest.run(Negative.class);
			// If nothing is thrown, the message shows the value that was read.
			fail("read " + Negative.read);
		} catch (ArrayIndexOutOfBoundsException e) {
			// The message is exactly the index, with no other text.
			assertEquals("-1", e.getMessage());
		}
	}
}
