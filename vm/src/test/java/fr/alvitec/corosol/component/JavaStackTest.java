/*
 * Runs the same frame sequence on two stacks, one allocated by the heap allocator and one built
 * directly over the heap position of an int array. For each, it checks that local 0 of the first
 * frame sits at the stack's heap position. It also checks that an operand the caller left pending
 * survives a callee frame and a call to setPosition.
 */
package fr.alvitec.corosol.component;

import static org.junit.Assert.assertEquals;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.impl.DefaultJavaStack;

import org.junit.Test;

/**
 * Where the stacks lay their frames, before and after they are moved.
 */
public class JavaStackTest {

	public static class Calls {
		static int caller(int a) {
			return a + callee();
		}

		static int callee() {
			return 5;
		}
	}

	private JVirtualMachine jvm = Corosol.getVirtualMachine();
	private JHeap heap = (JHeap) jvm.getComponent(JHeap.class);
	private JHeapAllocator allocator = (JHeapAllocator) jvm.getComponent(JHeapAllocator.class);

	@Test
	public void framesStartAtTheStackAndKeepTheirOperandsWhenTheStackMoves() {
		JClass calls = ((JClassLoader) jvm.getComponent(JClassLoader.class)).loadClass(Calls.class.getName());
		JMethodLookup lookup = (JMethodLookup) jvm.getComponent(JMethodLookup.class);
		JClassMethod caller = lookup.lookup(calls, "caller", "(I)I");
		JClassMethod callee = lookup.lookup(calls, "callee", "()I");

		allocator.allocateArray(JPrimitiveClass.INT, 16);
		JavaStack defaultStack = new DefaultJavaStack(heap);
		defaultStack.setPosition(allocator.allocateArray(JPrimitiveClass.INT, 1024).getPosition());
		JavaStack[] stacks = {allocator.allocateJavaStack(4096), defaultStack};
		for (int i = 0; i < stacks.length; i++) {
			JavaStack stack = stacks[i];
			stack.pushFrame(caller);
			stack.peekFrame().storeInt(11, 0);
			// The local is read straight from the heap at the stack's position, so the first frame
			// starts at the stack's base.
			assertEquals(11, heap.readInt(stack.getPosition()));

			// the caller has an operand pending while the callee runs and the stack is relaid
			stack.peekFrame().pushInt(7);
			stack.pushFrame(callee);
			// Setting the current position again is enough to relay the frames; the callee's 5
			// then goes with its frame, and popInt must give the caller's 7.
			stack.setPosition(stack.getPosition());
			stack.peekFrame().pushInt(5);
			stack.popFrame();
			assertEquals(7, stack.peekFrame().popInt());
		}
	}
}
