package fr.alvitec.corosol.component;

/**
 * What methods and constructors share: a member with code that a thread can run.
 */
public interface JClassMethod {

  public JClass getDeclaringClass();

  public String getName();

  public int getModifiers();

  public String getDescriptor();

  public JClass[] getParameterTypes();

  public JClass[] getExceptionTypes();

  public byte[] getBytecode();

  public int getMaxStack();

  /**
   * Local variable slots. By the class-file rules a long or a double takes two slots.
   */
  public int getMaxLocals();

  /**
   * Calls this member through the invoker.
   */
  public void invoke(JMethodInvoker invoker, JThread thread) throws Exception;
}
