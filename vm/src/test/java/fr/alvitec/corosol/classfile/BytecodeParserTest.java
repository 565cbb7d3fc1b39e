package fr.alvitec.corosol.classfile;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import fr.alvitec.corosol.classfile.bytecode.impl.DefaultJBytecodeParser;

import org.junit.Test;

/**
 * Operand counts of the instructions whose length is not fixed by their opcode.
 */
public class BytecodeParserTest {

   private static byte[] code(int[] values) {
      byte[] code = new byte[values.length];
      for(int i = 0; i < values.length; i++) {
         // The cast keeps the low 8 bits, so 170 becomes the byte -86 and opcodes above 127 can be
         // written as plain ints.
         code[i] = (byte) values[i];
      }
      return code;
   }

   /**
    * Walks the code and checks each opcode's position and operand count, given as triples.
    */
   private static void assertWalk(int[] values, int[] expected) {
      DefaultJBytecodeParser parser = new DefaultJBytecodeParser();
      parser.fillInput(code(values), 0, values.length);
      // The expected values are triples of opcode, position and operand count, so their number
      // gives the opcode count.
      assertEquals(expected.length / 3, parser.getOpcodeCount());
      for(int i = 0; i < expected.length; i += 3) {
         assertEquals(expected[i], parser.nextOpcode());
         assertEquals(expected[i + 1], parser.getPosition());
         assertEquals(expected[i + 2], parser.getOperandCount());
      }
      assertFalse(parser.hasMoreOpcode());
   }

   /**
    * A switch after offset nops: the opcode, the padding to a multiple of 4, then the ints.
    */
   private static int[] switchAt(int offset, int opcode, int[] ints) {
      // The operands begin at offset + 1 and the ints must start at a multiple of 4. Offset 0
      // gives 3, offset 1 gives 2 and offset 3 gives 0.
      int padding = 3 - (offset & 3);
      // Positions before the offset stay 0, which is the nop opcode.
      int[] values = new int[offset + 1 + padding + ints.length * 4];
      values[offset] = opcode;
      for(int i = 0; i < ints.length; i++) {
         for(int j = 0; j < 4; j++) {
            // Big-endian, high byte first; code() later drops everything above the low 8 bits.
            values[offset + 1 + padding + i * 4 + j] = ints[i] >> (24 - 8 * j);
         }
      }
      return values;
   }

   /** default, low 0, high 1, two offsets */
   private static final int[] TABLE = { 12, 0, 1, 12, 12 };

   /** default, one pair of match and offset */
   private static final int[] LOOKUP = { 12, 1, 5, 12 };

   @Test
   public void switchPaddingDependsOnOffset() {
      // Five ints are 20 bytes. With padding 3, 2 and 0 this gives 23, 22 and 20 operands; the
      // lookupswitch at offset 2 has padding 1 and four ints, so 17.
      assertWalk(switchAt(0, 170, TABLE), new int[] { 170, 0, 23 });
      assertWalk(switchAt(1, 170, TABLE), new int[] { 0, 0, 0, 170, 1, 22 });
      assertWalk(switchAt(3, 170, TABLE), new int[] { 0, 0, 0, 0, 1, 0, 0, 2, 0, 170, 3, 20 });
      assertWalk(switchAt(2, 171, LOOKUP), new int[] { 0, 0, 0, 0, 1, 0, 171, 2, 17 });
   }

   @Test
   public void wideAndInvokeCounts() {
      // wide iinc takes a 2-byte index and a 2-byte constant, so 5 operands. wide iload takes only
      // the 2-byte index, so 3.
      assertWalk(new int[] { 196, 132, 0, 1, 0, 5, 196, 21, 1, 0, 177 },
            new int[] { 196, 0, 5, 196, 6, 3, 177, 10, 0 });
      // invokedynamic and invokeinterface both take 4 operand bytes: a 2-byte index, then two
      // zeros or a count and a zero.
      assertWalk(new int[] { 186, 0, 1, 0, 0, 185, 0, 2, 1, 0, 177 },
            new int[] { 186, 0, 4, 185, 5, 4, 177, 10, 0 });
   }

}
