package fr.alvitec.corosol.classfile.bytecode;

/**
 * Walks a method's bytecode one instruction at a time. Positions are counted from the start of
 * the filled input, which is where switch padding is counted from.
 */
public interface JBytecodeParser {

   /**
    * Positions are counted from offset, so switch padding is measured from the start of the code,
    * not of the array.
    */
   public void fillInput(byte[] bytecode, int offset, int length);

   /**
    * The number of instructions in the input; the walk is left where it was.
    */
   public int getOpcodeCount();

   /**
    * False on empty input, and false once the current instruction is the last one.
    */
   public boolean hasMoreOpcode();

   /**
    * Steps past the current instruction and its operands and gives the next opcode.
    */
   public int nextOpcode();

   /**
    * The position of the current opcode.
    */
   public int getPosition();

   /**
    * The number of operand bytes of the current instruction, switch padding included.
    */
   public int getOperandCount();

   /**
    * Copies the first len operand bytes of the current instruction.
    */
   public void readOperands(byte[] b, int off, int len);

   public String getMnemonic();

}
