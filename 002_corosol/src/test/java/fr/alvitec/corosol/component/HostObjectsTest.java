package fr.alvitec.corosol.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.proxy.JProxy;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

/**
 * Interpreted objects and arrays handed to host code, and back.
 */
public class HostObjectsTest {

	public static class Counter {
		int count;

		public void add(int n) {
			count += n;
		}

		public int get() {
			return count;
		}
	}

	public static class AtomicProgram {
		static long seen;

		public static void main(String[] args) {
			AtomicLong value = new AtomicLong(5);
			value.set(7);
			value.compareAndSet(7, 9);
			seen = value.get();
		}
	}

	private JVirtualMachine jvm = Corosol.getVirtualMachine();
	private JHeapAllocator allocator = (JHeapAllocator) jvm.getComponent(JHeapAllocator.class);
	private JReferenceManager references = (JReferenceManager) jvm.getComponent(JReferenceManager.class);
	private JClass counterClass = ((JClassLoader) jvm.getComponent(JClassLoader.class)).loadClass(Counter.class.getName());

	@Test
	public void aProxyReadsAndWritesTheInterpretedFields() throws Exception {
		JClassInstance instance = allocator.allocateClassInstance(counterClass);
		JField count = counterClass.getDeclaredField("count");
		instance.setInt(count, 5);

		Counter proxy = (Counter) instance.getNativeObject();
		assertSame(instance, ((JProxy) proxy).getObject());
		proxy.add(2);
		assertEquals(7, instance.getInt(count));
		assertEquals(7, proxy.get());
	}

	@Test
	public void arraysConvertBothWays() {
		JArray ints = allocator.allocateArray(JPrimitiveClass.INT, 2);
		ints.setInt(4, 1);
		int[] hostInts = (int[]) ints.getNativeObject();
		assertArrayEquals(new int[] {0, 4}, hostInts);
		hostInts[0] = 3;
		JPrimitiveClass.INT.arrayCopy((JArray) references.wrapNativeObject(hostInts), 0, ints, 0, 2);
		assertEquals(3, ints.getInt(0));

		JClassInstance instance = allocator.allocateClassInstance(counterClass);
		JArray counters = allocator.allocateArray(counterClass, 1);
		counters.setObject(instance, 0);
		Counter[] hostCounters = (Counter[]) counters.getNativeObject();
		assertSame(instance, ((JProxy) hostCounters[0]).getObject());
		// Copied back after a native call, the host element gives the interpreted object again
		counterClass.arrayCopy((JArray) references.wrapNativeObject(hostCounters), 0, counters, 0, 1);
		assertSame(instance, counters.getObject(0));
	}

	@Test
	public void hostCodeSeesAndChangesTheFieldsOfInterpretedObjects() throws Throwable {
		// AtomicLong is interpreted; its set and compareAndSet write the field through Unsafe
		jvm.startUp(AtomicProgram.class.getName(), new String[0]);
		assertEquals(9, AtomicProgram.seen);
	}
}
