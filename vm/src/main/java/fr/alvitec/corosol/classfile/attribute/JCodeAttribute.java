package fr.alvitec.corosol.classfile.attribute;

/**
 * The Code attribute of a method: stack and locals sizes, bytecode, exception table and its own
 * attributes. The add methods append one instruction; those naming a class or member put the
 * needed constants in the attribute's pool, which must be set first.
 */
public interface JCodeAttribute extends JAttribute {

   public int getMaxStack();

   /**
    * The host verifier rejects code whose operand stack grows past this.
    */
   public void setMaxStack(int maxStack);

   public int getMaxLocals();

   /**
    * Counted in slots: long and double take two, and an instance method's this takes slot 0.
    */
   public void setMaxLocals(int maxLocals);

   public byte[] getByteCode();

   /**
    * The handlers' PCs are offsets into this array.
    */
   public void setByteCode(byte[] byteCode);

   public JExceptionHandler[] getExceptionHandlers();

   public void setExceptionHandlers(JExceptionHandler[] exceptionHandlers);

   public JAttribute[] getAttributes();

   /** An instruction without operands. */
   public void addBytecode(int opcode);

   /** An instruction with one operand byte. */
   public void addByteOpBytecode(int opcode, int operand);

   /** An instruction with a two-byte operand, such as a branch offset. */
   public void addShortOpBytecode(int opcode, int operand);

   /** An instruction taking a Class constant (new, checkcast, anewarray, instanceof). */
   public void addClassOpBytecode(int opcode, String className);

   /** An instruction taking a Fieldref constant. */
   public void addFieldOpBytecode(int opcode, String className, String name, String descriptor);

   /** An instruction taking a Methodref constant (invokevirtual, invokespecial, invokestatic). */
   public void addMethodOpBytecode(int opcode, String className, String name, String descriptor);

   /** An invokeinterface with its argument count. */
   public void addInvokeinterface(String className, String name, String descriptor);

}
