/*
 * Exercises replaceComponent and addComponent on the shared VM. A replacement takes over the
 * existing proxy and the old scheduler's threads. A component whose interface was never registered
 * is refused with IllegalArgumentException and stays absent. A component whose two interfaces
 * declare the same method still gets a working proxy.
 */
package fr.alvitec.corosol.component;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.impl.AbstractJVMComponent;
import fr.alvitec.corosol.component.impl.DefaultJScheduler;
import fr.alvitec.corosol.component.proxy.JProxy;
import fr.alvitec.corosol.repository.JImplementationRepository;

import org.junit.Test;

/**
 * The rules of replaceComponent.
 */
public class ReplacementTest {

	public interface Unregistered extends JVMComponent {
	}

	public interface Named extends JVMComponent {
		String name();
	}

	public interface Titled extends JVMComponent {
		String name();
	}

	/**
	 * Named and Titled both declare name(), so a proxy for NamedAndTitled meets one signature
	 * through two interfaces.
	 */
	public interface NamedAndTitled extends Named, Titled {
	}

	private JVirtualMachine jvm = Corosol.getVirtualMachine();

	@Test
	public void aProxyReachesTheNewComponentWhichTakesTheOldOnesThreads() throws Throwable {
		// getComponent hands out the proxy, which stays the handle that callers hold across the
		// replacement.
		JProxy proxy = jvm.getComponent(JScheduler.class);
		JThread thread = (JThread) JImplementationRepository.getInstance().create(JThread.class);
		((JScheduler) proxy).enqueueThread(thread);

		DefaultJScheduler scheduler = new DefaultJScheduler();
		jvm.replaceComponent(scheduler);
		assertSame(scheduler, proxy.getObject());
		assertSame(proxy, jvm.getComponent(JScheduler.class));
		// The new scheduler is made empty, so finding the thread at index 0 shows that the old
		// scheduler's threads were carried over.
		assertSame(thread, ((JScheduler) proxy).getThreads()[0]);

		// The thread has nothing to run: scheduling drops it
		((JScheduler) proxy).schedule();
		assertFalse(((JScheduler) proxy).hasNext());
	}

	@Test
	public void aTypeNeverRegisteredIsNotReplaced() {
		// The local class reports Unregistered as its component class, and the exception message
		// must name that type.
		class Component extends AbstractJVMComponent implements Unregistered {
			public Class getComponentClass() {
				return Unregistered.class;
			}
		}
		try {
			jvm.replaceComponent(new Component());
			fail();
		} catch (IllegalArgumentException e) {
			assertTrue(e.getMessage().contains("Unregistered"));
		}
		assertFalse(jvm.containsComponent(Unregistered.class));
	}

	@Test
	public void aComponentWhoseInterfacesShareAMethodGetsAProxy() {
		class Component extends AbstractJVMComponent implements NamedAndTitled {
			public Class getComponentClass() {
				return NamedAndTitled.class;
			}

			public String name() {
				return "both";
			}
		}
		assertEquals("both", ((NamedAndTitled) jvm.addComponent(new Component())).name());
	}
}
