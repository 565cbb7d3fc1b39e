package fr.alvitec.corosol.component.instruction;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;

/**
 * athrow: the exception leaves the VM with the program, so it has a test class (and a VM) of its
 * own.
 */
public class AThrowTest {

	public static class Throw {
		public static void main(String[] args) {
			throw new IllegalStateException("thrown inside");
		}
	}

	@Test
	public void athrowThrowsTheObjectOnTheHost() throws Throwable {
		try {
			InterpreterTest.run(Throw.class);
			fail();
		} catch (IllegalStateException e) {
			// The object thrown on the host is of a direct subclass of IllegalStateException, not
			// of that class itself; the message shows which class was seen.
			assertTrue(e.getClass().getName(), e.getClass().getSuperclass() == IllegalStateException.class);
		}
	}
}
