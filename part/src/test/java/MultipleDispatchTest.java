/*
 * Checks multiple dispatch. Once a program has replaced invokevirtual and invokestatic with their
 * JMMF forms, methods must be chosen by the run-time classes of the arguments: InstanceMethodTest
 * prints AA four times before the switch and AA, AB, BA, BB after it. Bench and ArrayCopy only
 * need to end well.
 */
import static org.junit.Assert.assertEquals;

import fr.alvitec.corosol.Corosol;

import java.io.File;

import org.junit.Test;

/**
 * Multiple dispatch: invokevirtual and invokestatic replaced by their JMMF forms, and ArrayCopy.
 */
public class MultipleDispatchTest {

	/**
	 * Run inside the VM under the name MultipleDispatchTest$NullArguments; both calls pass null,
	 * so dispatch must accept a null argument for a reference parameter.
	 */
	public static class NullArguments {
		public String instance(A a) {
			return a == null ? "no A" : "an A";
		}

		public static String statically(A a) {
			return a == null ? "no A" : "an A";
		}

		public static void main(String[] args) {
			// The replacements come before the two calls, so both calls go through the JMMF forms.
			Corosol.getVirtualMachine().replaceComponent(new JMMFInvokeVirtual());
			Corosol.getVirtualMachine().replaceComponent(new JMMFInvokeStatic());
			System.out.println(new NullArguments().instance(null));
			System.out.println(statically(null));
		}
	}

	@Test
	public void instanceMethodTestDispatchesOnTheArgumentsRunTimeClasses() throws Exception {
		assertEquals("Standard execution :\nAA\nAA\nAA\nAA\nJMMF execution :\nAA\nAB\nBA\nBB\n",
				Programs.corosol("InstanceMethodTest").out);
	}

	@Test
	public void staticMethodTestDispatchesOnTheArgumentsRunTimeClasses() throws Exception {
		assertEquals("Trop mafia!\nJMMF Call Class A: 5\nJMMF Call Class B : Big up à tout mon crew!\n",
				Programs.corosol("StaticMethodTest").out);
	}

	@Test
	public void nullArgumentsReachTheMethods() throws Exception {
		Programs p = Programs.corosol("MultipleDispatchTest$NullArguments");
		assertEquals(p.err, "no A\nno A\n", p.out);
	}

	@Test
	public void benchEnds() throws Exception {
		Programs p = Programs.corosol("Bench", "200");
		assertEquals(p.err, 0, p.exitCode);
		// Bench must also write nothing to the error stream.
		assertEquals("", p.err);
	}

	@Test
	public void arrayCopyEnds() throws Exception {
		// ArrayCopy runs straight on the host JVM, not under the launcher.
		Programs p = Programs.run(new File("."), new String[0], "ArrayCopy");
		assertEquals(p.err, 0, p.exitCode);
	}
}
