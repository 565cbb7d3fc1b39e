package fr.alvitec.corosol.classfile.bytecode.impl;

import fr.alvitec.corosol.classfile.bytecode.JBytecodeParser;

/**
 * Parser of the standard instruction set. A subclass adding instructions fills operandCount and
 * NAMES in its constructor. An operand count of -1 marks the instructions whose length depends
 * on their operands: tableswitch, lookupswitch and wide.
 */
public class DefaultJBytecodeParser implements JBytecodeParser {

   /**
    * Indexed by opcode, from 0 to 201.
    */
   private static final String[] MNEMONICS = {
      "nop", "aconst_null", "iconst_m1", "iconst_0", "iconst_1", "iconst_2", "iconst_3",
      "iconst_4", "iconst_5", "lconst_0", "lconst_1", "fconst_0", "fconst_1", "fconst_2",
      "dconst_0", "dconst_1", "bipush", "sipush", "ldc", "ldc_w", "ldc2_w", "iload", "lload",
      "fload", "dload", "aload", "iload_0", "iload_1", "iload_2", "iload_3", "lload_0",
      "lload_1", "lload_2", "lload_3", "fload_0", "fload_1", "fload_2", "fload_3", "dload_0",
      "dload_1", "dload_2", "dload_3", "aload_0", "aload_1", "aload_2", "aload_3", "iaload",
      "laload", "faload", "daload", "aaload", "baload", "caload", "saload", "istore", "lstore",
      "fstore", "dstore", "astore", "istore_0", "istore_1", "istore_2", "istore_3", "lstore_0",
      "lstore_1", "lstore_2", "lstore_3", "fstore_0", "fstore_1", "fstore_2", "fstore_3",
      "dstore_0", "dstore_1", "dstore_2", "dstore_3", "astore_0", "astore_1", "astore_2",
      "astore_3", "iastore", "lastore", "fastore", "dastore", "aastore", "bastore", "castore",
      "sastore", "pop", "pop2", "dup", "dup_x1", "dup_x2", "dup2", "dup2_x1", "dup2_x2", "swap",
      "iadd", "ladd", "fadd", "dadd", "isub", "lsub", "fsub", "dsub", "imul", "lmul", "fmul",
      "dmul", "idiv", "ldiv", "fdiv", "ddiv", "irem", "lrem", "frem", "drem", "ineg", "lneg",
      "fneg", "dneg", "ishl", "lshl", "ishr", "lshr", "iushr", "lushr", "iand", "land", "ior",
      "lor", "ixor", "lxor", "iinc", "i2l", "i2f", "i2d", "l2i", "l2f", "l2d", "f2i", "f2l",
      "f2d", "d2i", "d2l", "d2f", "i2b", "i2c", "i2s", "lcmp", "fcmpl", "fcmpg", "dcmpl",
      "dcmpg", "ifeq", "ifne", "iflt", "ifge", "ifgt", "ifle", "if_icmpeq", "if_icmpne",
      "if_icmplt", "if_icmpge", "if_icmpgt", "if_icmple", "if_acmpeq", "if_acmpne", "goto",
      "jsr", "ret", "tableswitch", "lookupswitch", "ireturn", "lreturn", "freturn", "dreturn",
      "areturn", "return", "getstatic", "putstatic", "getfield", "putfield", "invokevirtual",
      "invokespecial", "invokestatic", "invokeinterface", "invokedynamic", "new", "newarray",
      "anewarray", "arraylength", "athrow", "checkcast", "instanceof", "monitorenter",
      "monitorexit", "wide", "multianewarray", "ifnull", "ifnonnull", "goto_w", "jsr_w"
   };

   /**
    * Operand bytes of opcodes 0 to 201, sixteen a line.
    */
   private static final int[] OPERANDS = {
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,         // 0 nop .. 15 dconst_1
      1, 2, 1, 2, 2, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0, 0,         // 16 bipush .. 31 lload_1
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,         // 32 .. 47
      0, 0, 0, 0, 0, 0, 1, 1, 1, 1, 1, 0, 0, 0, 0, 0,         // 48 .. 63, 54 istore .. 58 astore
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,         // 64 .. 79
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,         // 80 .. 95
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,         // 96 .. 111
      0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,         // 112 .. 127
      0, 0, 0, 0, 2, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,         // 128 .. 143, 132 iinc
      0, 0, 0, 0, 0, 0, 0, 0, 0, 2, 2, 2, 2, 2, 2, 2,         // 144 .. 159, 153 ifeq ..
      2, 2, 2, 2, 2, 2, 2, 2, 2, 1, -1, -1, 0, 0, 0, 0,       // 160 .. 175, 169 ret, switches
      0, 0, 2, 2, 2, 2, 2, 2, 2, 4, 4, 2, 1, 2, 0, 0,         // 176 .. 191, 185 invokeinterface
      2, 2, 0, 0, -1, 3, 2, 2, 4, 4                           // 192 checkcast .. 201 jsr_w
   };

   /**
    * Opcodes above 201 have 0 operand bytes and a null mnemonic unless a subclass fills them.
    */
   protected int[] operandCount = new int[256];

   protected String[] NAMES = new String[256];

   private byte[] bytecode;

   private int offset;

   private int length;

   /** Position of the current opcode, -1 before the first. */
   private int position;

   /** Operand bytes of the current instruction. */
   private int count;

   public DefaultJBytecodeParser() {
      // Copied, so a subclass can change its own tables without touching the shared static ones.
      System.arraycopy(OPERANDS, 0, operandCount, 0, OPERANDS.length);
      System.arraycopy(MNEMONICS, 0, NAMES, 0, MNEMONICS.length);
   }

   public void fillInput(byte[] bytecode, int offset, int length) {
      this.bytecode = bytecode;
      this.offset = offset;
      this.length = length;
      // With position -1 and count 0, the first nextOpcode lands on -1 + 0 + 1 = 0.
      position = -1;
      count = 0;
   }

   public int getOpcodeCount() {
      int opcodes = 0;
      // Uses its own pos, so the walk's position and count stay as they were.
      for(int pos = 0; pos < length; pos += operandCount(pos) + 1) {
         opcodes++;
      }
      return opcodes;
   }

   public boolean hasMoreOpcode() {
      // The next instruction starts at position + count + 1. Before the first step that is 0, so
      // empty input gives false.
      return position + count + 1 < length;
   }

   public int nextOpcode() {
      position += count + 1;
      count = operandCount(position);
      return opcode(position);
   }

   public int getPosition() {
      return position;
   }

   public int getOperandCount() {
      return count;
   }

   public void readOperands(byte[] b, int off, int len) {
      // The operands start right after the opcode byte.
      System.arraycopy(bytecode, offset + position + 1, b, off, len);
   }

   public String getMnemonic() {
      return NAMES[opcode(position)];
   }

   private int opcode(int pos) {
      // The mask gives 0 to 255, so opcodes above 127 index the tables instead of going negative.
      return bytecode[offset + pos] & 0xff;
   }

   private int readInt(int pos) {
      // A big-endian signed int.
      return (opcode(pos) << 24) | (opcode(pos + 1) << 16) | (opcode(pos + 2) << 8) | opcode(pos + 3);
   }

   /**
    * The operand bytes of the instruction at pos. A switch is padded so that its first int starts
    * at a multiple of 4; a wide iinc has 5 operand bytes, any other wide instruction 3.
    */
   private int operandCount(int pos) {
      int opcode = opcode(pos);
      // For example, a switch at 0 has 3 pad bytes and one at 5 has 2. One at 3 has none, since
      // its first int already starts at 4.
      int padding = 3 - (pos & 3);
      switch(opcode) {
      case 170: // tableswitch: default, low, high, then high - low + 1 offsets
         // Skips the default offset to reach low, then high.
         int low = readInt(pos + 1 + padding + 4);
         int high = readInt(pos + 1 + padding + 8);
         // For example, at pos 0 with low 1 and high 3: 3 + 12 + 3 * 4 = 27 operand bytes.
         return padding + 12 + (high - low + 1) * 4;
      case 171: // lookupswitch: default, npairs, then npairs match-offset pairs
         // Each pair is a match int and an offset int.
         return padding + 8 + readInt(pos + 1 + padding + 4) * 8;
      case 196: // wide
         // Counts include the modified opcode byte: the index and the constant for iinc, only the
         // index otherwise.
         return opcode(pos + 1) == 132 ? 5 : 3;
      default:
         return operandCount[opcode];
      }
   }

}
