/*
 * Reads instruction operands from a byte array through a DataInputStream. It keeps pc equal to the
 * array position of the next byte so that alignment can be computed. fillInput replaces the
 * stream, and the constructor starts with an empty one.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.classfile.bytecode.JBytecodeParser;
import fr.alvitec.corosol.component.instruction.JOperandInput;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.ByteArrayInputStream;
import java.io.DataInput;
import java.io.DataInputStream;
import java.io.IOException;

public class SimpleJOperandInput implements JOperandInput, JImplementationRepository.Singleton {

	private int pc;
	private DataInput in;
	private JBytecodeParser parser;

	public SimpleJOperandInput() {
		fillInput(new byte[]{}, 0, 0);
	}
	
	public byte readByte() throws IOException {
		pc++;
		return in.readByte();
	}
	
	public int readUnsignedByte() throws IOException {
		pc++;
		return in.readUnsignedByte();
	}

	public short readShort() throws IOException {
		pc+=2;
		return in.readShort();
	}
	
	public int readInt() throws IOException {
		pc+=4;
		return in.readInt();
	}

	public int skipNullBytes() throws IOException {
		int nb = 0;
		// Padding is counted from the array start: with pc at 5 it reads 3 bytes to reach 8 and
		// returns 3.
		while (pc % 4 != 0) {
			readByte();
			nb++;
		}
		return nb;
	}
	
	public void fillInput(byte[] byteCode, int offset, int len) {
		in = new DataInputStream(new ByteArrayInputStream(byteCode, offset, len));
		pc = offset;
	}
}
