package fr.alvitec.corosol.component.instruction;

import java.io.IOException;

/**
 * Reads the operands of an instruction from the bytecode, starting after its opcode.
 */
public interface JOperandInput {

	/**
	 * Signed: a byte 0xFF reads as -1.
	 */
	public byte readByte() throws IOException;

	public int readUnsignedByte() throws IOException;

	/**
	 * Signed. Callers that need an unsigned index mask it with 0xFFFF, as ANewArray does.
	 */
	public short readShort() throws IOException;

	public int readInt() throws IOException;

	/**
	 * Skips the padding bytes up to the next offset that is a multiple of 4 and returns their
	 * count (tableswitch, lookupswitch).
	 */
	public int skipNullBytes() throws IOException;

	/**
	 * Reads from now on len bytes of byteCode starting at offset.
	 */
	public void fillInput(byte[] byteCode, int offset, int len);
}
