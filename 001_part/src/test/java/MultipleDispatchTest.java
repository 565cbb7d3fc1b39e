import static org.junit.Assert.assertEquals;

import java.io.File;

import org.junit.Test;

/**
 * Multiple dispatch: invokevirtual and invokestatic replaced by their JMMF forms, and ArrayCopy.
 */
public class MultipleDispatchTest {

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
	public void benchEnds() throws Exception {
		Programs p = Programs.corosol("Bench", "200");
		assertEquals(p.err, 0, p.exitCode);
		assertEquals("", p.err);
	}

	@Test
	public void arrayCopyEnds() throws Exception {
		Programs p = Programs.run(new File("."), new String[0], "ArrayCopy");
		assertEquals(p.err, 0, p.exitCode);
	}
}
