/*
 * Lays out Java method frames as consecutive regions of the heap. Each frame is a locals area
 * followed by an operand stack, and both are addressed in slots of category1Size bytes. pushFrame
 * takes the arguments and receiver off the caller's operand stack so that they become the new
 * frame's first locals in place. createFrame then checks for room and builds the frame at
 * `available`. popFrame moves `available` back to the caller's base, and setPosition rebases every
 * frame when the stack moves or the slot size changes.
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

/**
 * Simulate a Java stack.
 */
public class DefaultJavaStack implements JavaStack {
  
  private int size;
  /**
   * Bytes in one slot, taken as the heap's size of an int; longs and doubles use two slots.
   */
  private int category1Size;
  private JHeap heap;
  private JHeapAllocator allocator;
  
  /**
   * Heap offset where the top frame's locals begin, or where the next frame will be placed when
   * the stack is empty.
   */
  private int available;
  /**
   * Frames from the bottom (index 0) to the top; it holds JStackFrameImpl objects.
   */
  private Stack stack = new Stack();
  
  private int position;
  
  public DefaultJavaStack(JHeap heap) {
    category1Size = heap.sizeof(JPrimitiveClass.INT);
    this.heap = heap;
    // Integer.parseInt throws NumberFormatException if the property is not a decimal integer.
    size = Integer.parseInt(JImplementationRepository.getInstance().getCorosolProperty("corosol.stackSize"));
  }
  
  public int getPosition() {
    return position;
  }
  
  /**
   * Moves the whole stack to start at index. It re-reads the slot size from the virtual machine's
   * heap, then lays the frames out from the bottom up so that each begins right after the slots
   * its lower frame uses.
   */
  public void setPosition(int index) {
    this.position = index;
    // An empty stack's first frame starts at its base.
    available = index;
    if (isEmpty()) {
      return;
    }
    
    JVirtualMachine jvm = Corosol.getVirtualMachine();
    JHeap heap = (JHeap)jvm.getComponent(JHeap.class);
    this.category1Size = heap.sizeof(JPrimitiveClass.INT);
    
    JStackFrameImpl bottom = (JStackFrameImpl)stack.get(0);
    // Each frame is resized before it is moved, so its offsets are measured with the new slot
    // size.
    bottom.setCategory1Size(category1Size);
    bottom.setPosition(position);
    
    int size = stack.size();
    // Example with slot size 4: the bottom frame at 0 uses 5 slots, so the next frame starts at
    // 20.
    for(int i = 1; i < size; i++) {
      JStackFrameImpl below = (JStackFrameImpl)stack.get(i - 1);
      JStackFrameImpl frame = (JStackFrameImpl)stack.get(i);
      
      int belowPos = below.getPosition();
      int belowSize = below.getNbEntry() * category1Size;
      
      frame.setCategory1Size(category1Size);
      frame.setPosition(belowPos + belowSize);
    }
    
    JStackFrame last = (JStackFrameImpl)stack.get(stack.size() - 1);
    // `available` ends at the top frame's base, which is what pushFrame and popFrame expect.
    available = last.getPosition();
  }
  
  public int getSize() {
    return size;
  }
  
  /**
   * Enter a new stack frame.
   */
  public void pushFrame(JClassMethod method) {
    // The first frame has no caller, so nothing is taken off an operand stack.
    if (!stack.empty()) {
      JStackFrameImpl current = (JStackFrameImpl)peekFrame();
      // `available` now points just past the caller's used slots.
      available += current.getCurrentSize();
      
      // pop arguments
      JClass[] parameterTypes = method.getParameterTypes();
      // Arguments are popped last to first, and each pop lowers both the caller's top and
      // `available`. Example with slot size 4: the caller is at 100 and uses 24 bytes, with a
      // receiver, an int and a long on top; 124 minus 8 for the long and 4 for the int gives 112.
      for(int i = parameterTypes.length - 1; i >= 0; i--) {
        available -= category1Size * parameterTypes[i].getComputationalType();
        parameterTypes[i].pop(current);
      }
      
      // pop the caller if needed
      if (!Modifier.isStatic(method.getModifiers())) {
        // The receiver lies under the arguments, so it is popped after them and becomes local 0;
        // in the example `available` drops to 108.
        current.popReference();
        available -= category1Size;
      }
    }
    
    stack.push(createFrame(method.getMaxLocals(), method.getMaxStack()));
  }
  
  /**
   * Leave the current stack frame.
   */
  public void popFrame() {
    // Stack.pop throws EmptyStackException if no frame is left.
    stack.pop();
    if (!stack.empty()) {
      JStackFrameImpl current = (JStackFrameImpl)peekFrame();
      // The popped frame began at the caller's base plus the caller's used size, so subtracting
      // that size returns `available` to the caller's base.
      available -= current.getCurrentSize();
    }
  }
  
  /**
   * Get the current stack frame.
   */
  public JStackFrame peekFrame() {
    return (JStackFrame)stack.peek();
  }

  public boolean isEmpty() {
    return stack.empty();
  }
  
  // creates a new stack frame whith correct parameters
  private JStackFrame createFrame(int maxLocals, int maxStack) {
    // Slot counts are converted to bytes.
    int localsSize = maxLocals * category1Size;
    int stackSize = maxStack * category1Size;

    // The frame must end strictly below heap.size(); a frame ending exactly there also raises
    // StackOverflowError.
    if (available + localsSize + stackSize >= heap.size()) {
      StringBuffer sb = new StringBuffer();
      sb.append((heap.size() - available));
      sb.append(" vs ");
      sb.append((localsSize + stackSize));
      throw new StackOverflowError("not enougth memory");
    }

    return new JStackFrameImpl(available, localsSize, stackSize);
  }

  /**
   * `stackOffset` is the heap address of the operand top. Pushes and pops move it by one slot, or
   * by two for long and double.
   */
  private class JStackFrameImpl implements JStackFrame {
    private int stackOffset;
    private int localsOffset;
    
    private int stackSize;
    private int localsSize;
    private int category1Size;
    
    public JStackFrameImpl(int offset, int localsSize, int stackSize) {
      super();
      this.localsOffset = offset;
      this.stackOffset = offset + localsSize;
      this.localsSize = localsSize;
      this.category1Size = DefaultJavaStack.this.category1Size;
      // clear the operand stack area
      for(int i = stackOffset; i < stackOffset + stackSize; i++) {
        DefaultJavaStack.this.heap.writeByte(i, (byte)0);
      }
      this.stackSize = stackSize;
    }
    
    /**
     * Keeps the frame's counts of locals, stack slots and entries in use, measured with the old
     * slot size, and gives them the new one.
     */
    public void setCategory1Size(int category1Size) {
      // The entry count and the max counts are read before category1Size is replaced, because they
      // divide by the old size. Example: going from 4 to 8 with 2 locals turns 8 bytes into 16.
      int nbEntry = getNbEntry();
      this.localsSize = getMaxLocals() * category1Size;
      this.stackSize = getMaxStack() * category1Size;
      this.stackOffset = localsOffset + nbEntry * category1Size;
      this.category1Size = category1Size;
    }
    
    public int getPosition() {
      return localsOffset;
    }
    
    public void setPosition(int offset) {
      // The operand entries in use move with the frame.
      this.stackOffset += offset - localsOffset;
      this.localsOffset = offset;
    }
    
    public int getSize() {
      return getCurrentSize();
    }
    // ***** STACKFRAME ******** //
    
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
    
    /**
     * Finds the receiver of a call without changing the stack. It lowers the top past the
     * arguments' slots, pops the reference just below them, pushes it back and restores the top.
     * With (int, double) and slot size 4, the top drops by 12. Static methods have no receiver and
     * give null.
     */
    public JHeapObject peekCallerObject(JClassMethod method) {
      if (Modifier.isStatic(method.getModifiers())) {
        return null;
      }

      JClass[] params = method.getParameterTypes();
      int count = 0;
      for(int i = 0; i < params.length; i++) {
        count += params[i].getComputationalType();
      }

      int oldStackOffset = stackOffset;
      stackOffset -=  count * category1Size;
      JHeapObject target = popReference();
      pushReference(target);
      stackOffset = oldStackOffset;
      return target;
    }

    public int popInt() {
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
    
    /**
     * Local indexes count slots, not bytes: index 3 with slot size 4 lies 12 bytes above the frame
     * base.
     */
    public void storeInt(int value, int index) {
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
     * Measured from the frame base, so it includes the whole locals area plus the operand entries
     * in use; pushFrame and popFrame move `available` by this amount.
     */
    public int getCurrentSize() {
      return stackOffset - localsOffset;
    }
    
    /**
     * Counts the locals slots as well as the operand entries.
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
}
