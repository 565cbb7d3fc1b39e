package fr.alvitec.corosol.component;

import fr.alvitec.corosol.component.instruction.JOperandInput;

/**
 * A virtual thread: a Java stack and the execution contexts of the methods it runs.
 */
public interface JThread {

  public JavaStack getJavaStack();

  public int getPriority();

  public void setPriority(int newPriority);

  public JClass getCurrentClass();

  public JStackFrame getCurrentFrame();

  /**
   * getPC, setPC and incPC are offsets into this member's bytecode.
   */
  public JClassMethod getCurrentMethod();

  /**
   * @return the bytecode offset of the current instruction
   */
  public int getPC();

  /**
   * Jumps to a bytecode offset.
   */
  public void setPC(int pc);

  /**
   * Jumps by an offset relative to the current instruction.
   */
  public void incPC(int offset);

  /**
   * Enters a method: a new context and a new stack frame.
   */
  public void pushContext(JClassMethod method);

  /**
   * Leaves the current method.
   */
  public void restoreContext();

  public boolean hasMoreInstructions();

  /**
   * May throw any Throwable. schedule, which runs the threads, also declares Throwable.
   */
  public void execNextInstruction() throws Throwable;

  /**
   * @return the operands of the current instruction
   */
  public JOperandInput getOperandInput();
}
