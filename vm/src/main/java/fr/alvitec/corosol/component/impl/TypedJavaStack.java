/*
 * Lays out interpreted method frames one after another in a byte region of a typed heap view, each
 * frame holding its locals followed by its operand stack, with every value written and read
 * through the heap at a byte offset. pushFrame takes a call's arguments off the caller's operand
 * stack and starts the new frame where they began, so they become the callee's first locals;
 * popFrame steps back to the caller. Between calls the field available holds where the top frame
 * starts, and setPosition rebases every frame onto a new start offset. Each slot is as wide as an
 * int on the heap; long and double take two.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapAllocator;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.JavaStack;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.lang.reflect.Modifier;
import java.util.Stack;

public class TypedJavaStack implements JavaStack {

	/**
	 * Stack size read from the corosol.stackSize property; the overflow check in createFrame uses
	 * heap.size() instead.
	 */
	private int size;

	/**
	 * Width in bytes of one slot, the heap's size of an int; local indices and operand entries are
	 * counted in these slots.
	 */
	private int category1Size;

	private JHeap heap;

	private JHeapAllocator allocator;

	/**
	 * Start offset of the top frame, or of the base when no frame is pushed; pushFrame and
	 * popFrame move it as frames come and go.
	 */
	private int available;

	/**
	 * Frames with the bottom one at index 0 and the current frame on top.
	 */
	private Stack stack = new Stack();

	/**
	 * Base offset given by setPosition, where the bottom frame starts.
	 */
	private int position;

	public TypedJavaStack(JHeap heap) {
		 category1Size = heap.sizeof(JPrimitiveClass.INT);
		 
		 // Frames read and write through a typed view of the given heap.
		 this.heap = new JTypedHeap(heap);
		 
		 size = Integer.parseInt(
				 JImplementationRepository.getInstance().getCorosolProperty(
						 "corosol.stackSize"));
	}

	public int getPosition() {
		return position;
	}

	public void setPosition(int index) {
		position = index;
		// An empty stack's first frame starts at its base.
		available = index;
		if (isEmpty()) {
			return;
		}
		
		// récupération d'un accès sur la JVM, et le heap associé
		JVirtualMachine jvm = Corosol.getVirtualMachine();
		JHeap heap = (JHeap) jvm.getComponent(JHeap.class);
		// The slot width is read again from the virtual machine's heap component, and each frame
		// is rescaled to it before it is moved.
		category1Size = heap.sizeof(JPrimitiveClass.INT);

		// modification de toutes les frames
		JStackFrameImpl bottom = (JStackFrameImpl) stack.get(0);
		bottom.setCategory1Size(category1Size);
		bottom.setPosition(position);
		int size = stack.size();
		// Each frame is placed directly after the entries in use of the one below, matching the
		// layout pushFrame produces, where a callee starts at its caller's operand top. Only the
		// offsets are rewritten; no values are copied here.
		for (int i = 1; i < size; i++) {
			JStackFrameImpl below = (JStackFrameImpl) stack.get(i - 1);
			JStackFrameImpl frame = (JStackFrameImpl) stack.get(i);
			int belowPos = below.getPosition();
			int belowSize = below.getNbEntry() * category1Size;
			frame.setCategory1Size(category1Size);
			frame.setPosition(belowPos + belowSize);
		}

		// mémoire disponible
		JStackFrame last = (JStackFrameImpl) stack.get(stack.size() - 1);
		// The top frame's start becomes the next allocation point, as it is between calls.
		available = last.getPosition();
	}

	public int getSize() {
		return size;
	}

	public void pushFrame(JClassMethod method) {
		if (!stack.empty()) {
			JStackFrameImpl current = (JStackFrameImpl) peekFrame();
			// Moving available to the caller's operand top, then back by each argument's slots,
			// places the new frame where the arguments begin. Example with 4-byte slots: a caller
			// at 100 with 5 entries in use gives 120; a static call taking (int, long) subtracts 8
			// for the long and 4 for the int, so the callee starts at 108 with the int in local 0
			// and the long in locals 1 and 2.
			available += current.getCurrentSize(); // libere la mémoire de la
													// frame
			// depilage des parametres et de l'objet appelant
			JClass[] parameterTypes = method.getParameterTypes();
			// Arguments are popped last first, since the last one is on top of the operand stack.
			for (int i = parameterTypes.length - 1; i >= 0; i--) {
				available -= category1Size
						* parameterTypes[i].getComputationalType();
				parameterTypes[i].pop(current);
			}
			// An instance method's receiver lies below its arguments, so it ends up in local 0 of
			// the new frame.
			if (!Modifier.isStatic(method.getModifiers())) {
				// gestion du this
				current.popReference();
				available -= category1Size;
			}
		}
		stack.push(createFrame(method.getMaxLocals(), method.getMaxStack()));
	}

	public void popFrame() {
		stack.pop();

		if (!stack.empty()) {
			JStackFrameImpl current = (JStackFrameImpl) peekFrame();
			// Subtracting the caller's current size brings available back to the caller's start,
			// provided its operand top is where the popped frame began.
			available -= current.getCurrentSize();
		}
	}

	public JStackFrame peekFrame() {
		return (JStackFrame) stack.peek();
	}

	public boolean isEmpty() {
		return stack.empty();
	}

	private JStackFrame createFrame(int maxLocals, int maxStack) {
		
		int localsSize = maxLocals * category1Size;
		int stackSize = maxStack * category1Size;
		// The test uses >=, so a frame ending exactly at the heap's end is refused too. Example
		// with 4-byte slots and a 1024-byte heap: at 1000, maxLocals 3 and maxStack 4 need 12 + 16
		// bytes, 1028 >= 1024, and StackOverflowError is thrown.
		if (available + localsSize + stackSize >= heap.size()) {
			// gestion de la fin de la mémoire
			StringBuffer sb = new StringBuffer();
			sb.append(heap.size() - available);
			sb.append(" vs ");
			sb.append(localsSize + stackSize);
			throw new StackOverflowError("not enougth memory");
		}

		return new JStackFrameImpl(available, localsSize, stackSize);
	}

	/**
	 * stackOffset is the operand top, the next free byte, and entries in use are counted from the
	 * frame's start, locals included.
	 */
	private class JStackFrameImpl implements JStackFrame {

		private int stackOffset;

		private int localsOffset;

		private int stackSize;

		private int localsSize;

		private int category1Size;

		public JStackFrameImpl(int offset, int localsSize, int stackSize) {
			// The locals area is left untouched, so arguments the caller left there are kept.
			this.localsOffset = offset;
			this.stackOffset = offset + localsSize;
			this.localsSize = localsSize;
			this.category1Size = TypedJavaStack.this.category1Size;
			// clear the operand stack area of the frame
			for (int i = stackOffset; i < stackOffset + stackSize; i++) {
				heap.writeByte(i, (byte) 0);
			}
			this.stackSize = stackSize;
		}

		/**
		 * Keeps the frame's counts of locals, stack slots and entries in use, measured with the old
		 * slot size, and gives them the new one.
		 */
		public void setCategory1Size(int category1Size) {
			int nbEntry = getNbEntry();
			localsSize = getMaxLocals() * category1Size;
			stackSize = getMaxStack() * category1Size;
			stackOffset = localsOffset + nbEntry * category1Size;
			// Assigned last because getNbEntry, getMaxLocals and getMaxStack above must still
			// divide by the old width.
			this.category1Size = category1Size;
		}

		public int getPosition() {
			return localsOffset;
		}

		public void setPosition(int offset) {
			// The operand entries in use move with the frame.
			stackOffset += offset - localsOffset;
			localsOffset = offset;
		}

		public int getSize() {
			return getCurrentSize();
		}

		/* stack operation */

		public void pushInt(int value) {
			heap.writeInt(stackOffset, value);
			stackOffset += category1Size;
		}

		public void pushFloat(float value) {
			heap.writeFloat(stackOffset, value);
			stackOffset += category1Size;
		}

		public void pushLong(long value) {
			heap.writeLong(stackOffset, value);
			stackOffset += category1Size * 2;
		}

		public void pushDouble(double value) {
			heap.writeDouble(stackOffset, value);
			stackOffset += category1Size * 2;
		}

		public void pushReference(JHeapObject object) {
			heap.writeReference(stackOffset, object);
			stackOffset += category1Size;
		}

		public JHeapObject peekCallerObject(JClassMethod method) {
			if (Modifier.isStatic(method.getModifiers())) {
				return null;
			}

			JClass[] params = method.getParameterTypes();
			int count = 0;
			for (int i = 0; i < params.length; i++) {
				count += params[i].getComputationalType();
			}

			int oldStackOffset = stackOffset;
			// The receiver sits just below the argument slots. Example with parameters (int,
			// double): count is 1 + 2 = 3, so the top moves down 3 slots and popReference reads
			// the slot beneath; the push writes it back and the offset is then restored.
			stackOffset -= count * category1Size;
			JHeapObject target = popReference();
			pushReference(target);
			stackOffset = oldStackOffset;

			return target;
		}

		public int popInt() {
			// Pops move the top down first and then read, mirroring pushes that write and then
			// advance.
			stackOffset -= category1Size;
			return heap.readInt(stackOffset);
		}

		public float popFloat() {
			stackOffset -= category1Size;
			return heap.readFloat(stackOffset);
		}

		public long popLong() {
			stackOffset -= category1Size * 2;
			return heap.readLong(stackOffset);
		}

		public double popDouble() {
			stackOffset -= category1Size * 2;
			return heap.readDouble(stackOffset);
		}

		public JHeapObject popReference() {
			stackOffset -= category1Size;
			return heap.readReference(stackOffset);
		}

		/* locales operation */

		public void storeInt(int value, int index) {
			// Locals are addressed by slot index from the frame's start; a long or double at index
			// n covers slots n and n+1.
			heap.writeInt(localsOffset + index * category1Size, value);
		}

		public void storeFloat(float value, int index) {
			heap.writeFloat(localsOffset + index * category1Size, value);
		}

		public void storeLong(long value, int index) {
			heap.writeLong(localsOffset + index * category1Size, value);
		}

		public void storeDouble(double value, int index) {
			heap.writeDouble(localsOffset + index * category1Size, value);
		}

		public void storeReference(JHeapObject object, int index) {
			heap.writeReference(localsOffset + index * category1Size, object);
		}

		public int loadInt(int index) {
			return heap.readInt(localsOffset + index * category1Size);
		}

		public float loadFloat(int index) {
			return heap.readFloat(localsOffset + index * category1Size);
		}

		public long loadLong(int index) {
			return heap.readLong(localsOffset + index * category1Size);
		}

		public double loadDouble(int index) {
			return heap.readDouble(localsOffset + index * category1Size);
		}

		public JHeapObject loadReference(int index) {
			return heap.readReference(localsOffset + index * category1Size);
		}

		/**
		 * Includes the locals, so this is the frame's byte span from its start to the operand top.
		 */
		public int getCurrentSize() {
			return stackOffset - localsOffset;
		}

		/**
		 * Counts local slots plus operand entries in use.
		 */
		public int getNbEntry() {
			return (stackOffset - localsOffset) / category1Size;
		}

		public int getMaxLocals() {
			return localsSize / category1Size;
		}

		public int getMaxStack() {
			return stackSize / category1Size;
		}

	}

	/**
	 * Copies one value from srcHeap at src to destHeap at dest through the typed heap's copyTo.
	 */
	public void copyValue(JTypedHeap srcHeap, int src, JHeap destHeap, int dest) {
		srcHeap.copyTo(destHeap, src, dest);
	}
}
