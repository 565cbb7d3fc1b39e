/*
 * Checks the bridge between interpreted objects and host code inside one shared VM. Interpreted
 * instances reach host code as proxies that read and write the interpreted fields. Interpreted
 * arrays turn into host arrays and come back through wrapNativeObject and arrayCopy. Host library
 * code run by an interpreted program changes interpreted fields. The nested classes are the types
 * and programs loaded into the VM, and the fields at the top fetch the components each test uses.
 */
package fr.alvitec.corosol.component;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.proxy.JProxy;
import fr.alvitec.corosol.component.proxy.impl.DefaultJMetaTransformer;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.util.concurrent.atomic.AtomicLong;

import org.junit.Test;

/**
 * Interpreted objects and arrays handed to host code, and back.
 */
public class HostObjectsTest {

	/**
	 * Counter is loaded into the VM as an interpreted class, and its host proxy extends it, so
	 * calls on the proxy work on the interpreted count field.
	 */
	public static class Counter {
		int count;

		public void add(int n) {
			count += n;
		}

		public int get() {
			return count;
		}

		/**
		 * Case 2 falls through into case 1, so times 2 adds count twice and times 1 adds it once;
		 * the last term reads count from this or from other.
		 */
		public int sum(int times, boolean self, Counter other) {
			int sum = 0;
			switch (times) {
			case 2: sum = count;
			case 1: sum += count;
			}
			// after the switch, the branches of the condition join at a field read
			return sum + (self ? this : other).count;
		}
	}

	public static class Named {
		/**
		 * The anonymous subclass of Object gives the VM a host-compiled anonymous class to load.
		 */
		static Object anonymous = new Object() {
		};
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

		// getNativeObject gives the host proxy for the instance, and getObject on that proxy must
		// return the very same interpreted instance.
		Counter proxy = (Counter) instance.getNativeObject();
		assertSame(instance, ((JProxy) proxy).getObject());
		proxy.add(2);
		assertEquals(7, instance.getInt(count));
		assertEquals(7, proxy.get());

		JClassInstance other = allocator.allocateClassInstance(counterClass);
		other.setInt(count, 1);
		// Here this count is 7 and other count is 1: times 2 gives 7 + 7 = 14 and self adds 7 for
		// 21; times 1 gives 7 and not self adds other's 1 for 8.
		assertEquals(21, proxy.sum(2, true, (Counter) other.getNativeObject()));
		assertEquals(8, proxy.sum(1, false, (Counter) other.getNativeObject()));
	}

	@Test
	public void proxiesKeepTheLocalOfRet() {
		// jsr 4; return; astore_1; ret 1
		JImplementationRepository repository = JImplementationRepository.getInstance();
		// jsr at offset 0 jumps by 4 to the astore_1 at offset 4, which keeps the return address
		// in local 1 for ret 1; the transformed bytes must equal the input.
		JCodeAttribute code = (JCodeAttribute) repository.create(JCodeAttribute.class);
		code.setConstantPool((JConstantPool) repository.create(JConstantPool.class));
		code.addShortOpBytecode(168, 4);
		code.addBytecode(177);
		code.addBytecode(76);
		code.addByteOpBytecode(169, 1);
		assertArrayEquals(code.getByteCode(), new DefaultJMetaTransformer().metaTransform(code).getByteCode());
	}

	@Test
	public void anonymousClassesAreBuiltOnTheHost() {
		JClassLoader loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
		assertTrue(loader.loadClass(Named.anonymous.getClass().getName()).isAnonymousClass());
		assertFalse(loader.loadClass(Named.class.getName()).isAnonymousClass());
	}

	@Test
	public void arraysConvertBothWays() {
		JArray ints = allocator.allocateArray(JPrimitiveClass.INT, 2);
		// setInt takes the value first and the index second, so this stores 4 at index 1 and
		// leaves index 0 at 0.
		ints.setInt(4, 1);
		int[] hostInts = (int[]) ints.getNativeObject();
		assertArrayEquals(new int[] {0, 4}, hostInts);
		hostInts[0] = 3;
		// The edited host array is wrapped back as a JArray and copied into the interpreted one,
		// which is how a host change reaches the interpreted array.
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
	public void copiesWithinOneArrayShiftTheElements() {
		JArray longs = allocator.allocateArray(JPrimitiveClass.LONG, 4);
		JArray shorts = allocator.allocateArray(JPrimitiveClass.SHORT, 4);
		JArray counters = allocator.allocateArray(counterClass, 4);
		JClassInstance[] instances = new JClassInstance[4];
		for (int i = 0; i < 4; i++) {
			longs.setLong(i, i);
			shorts.setShort((short) i, i);
			instances[i] = allocator.allocateClassInstance(counterClass);
			counters.setObject(instances[i], i);
		}
		// Overlapping copies must act as if through a temporary copy: shifting the longs right by
		// one gives 0, 0, 1, 2, shifting the shorts left gives 1, 2, 3, 3, and the instances move
		// up one slot.
		JPrimitiveClass.LONG.arrayCopy(longs, 0, longs, 1, 3);
		JPrimitiveClass.SHORT.arrayCopy(shorts, 1, shorts, 0, 3);
		counterClass.arrayCopy(counters, 0, counters, 1, 3);
		assertArrayEquals(new long[] {0, 0, 1, 2}, (long[]) longs.getNativeObject());
		assertArrayEquals(new short[] {1, 2, 3, 3}, (short[]) shorts.getNativeObject());
		assertSame(instances[2], counters.getObject(3));
		assertSame(instances[0], counters.getObject(1));
	}

	@Test
	public void hostCodeSeesAndChangesTheFieldsOfInterpretedObjects() throws Throwable {
		// AtomicLong is interpreted; its set and compareAndSet write the field through Unsafe
		jvm.startUp(AtomicProgram.class.getName(), new String[0]);
		// seen is a host static field written by the interpreted main; 9 means compareAndSet found
		// the 7 that set had written.
		assertEquals(9, AtomicProgram.seen);
	}
}
