/*
 * Rewrites a method's bytecode so that every getfield and putfield becomes a call to a static
 * helper that receives the object, the value for a put, and the field's constant pool index.
 * metaTransform drives three steps that share the list field: read decodes the code into Cell
 * objects and resolves each jump to the Cell it targets, process replaces the field accesses and
 * inserts new cells, and toByteArray lays switch padding and writes the cells out. Jumps point at
 * cells, not offsets, so an insertion only has to recompute positions, and each jump writes its
 * offset from the final positions. One instance holds one list at a time, so calls to
 * metaTransform on it must not overlap.
 */
package fr.alvitec.corosol.component.proxy.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.bytecode.impl.DefaultJBytecodeParser;
import fr.alvitec.corosol.classfile.constant.JConstantFieldref;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JOperandInput;
import fr.alvitec.corosol.component.instruction.impl.SimpleJOperandInput;
import fr.alvitec.corosol.component.proxy.JMetaTransformer;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.NoSuchElementException;

public class DefaultJMetaTransformer implements JMetaTransformer {
	
	
	/**
	 * updatePosition counts each cell as one opcode byte plus operands.length, so subclasses that
	 * write a different layout keep operands sized to match what they write.
	 */
	private class Cell {
		
		public int opcode;
		/**
		 * Byte offset in the code, set from the parser by read and recomputed by updatePosition
		 * after each insertion.
		 */
		public int position;
		public byte[] operands;
		
		public String mnemonic;
		
		public int listPosition;
		
		
		public Cell(int opcode, byte[] operands, int position) {
			this.opcode     = opcode;
			this.operands   = operands;
			this.position = position;
		}
		
		/**
		 * Used for inserted cells; their position is set by the updatePosition that insert runs.
		 */
		public Cell(int opcode, byte[] operands) {
			this.opcode     = opcode;
			this.operands   = operands;
		}
		
		/**
		 * Plain instructions jump nowhere, so there is nothing to resolve.
		 */
		public void finish() throws IOException {
			
		}
		
		public void putPaddingBytes() {
			//Do nothing
		}
		
		public void write(OutputStream out) throws IOException {
			out.write(opcode);
			out.write(operands);
		}
		
		public String toString() {
			return mnemonic + " (pos = " + position + ")";
		}
		
	}
	
	/**
	 * One byte of switch alignment. Its empty operands let updatePosition count it as exactly
	 * one byte; the switch itself writes the zero, before its offsets.
	 */
	private class PaddingCell extends Cell {
		
		public PaddingCell() {
			super(-1, new byte[0]);
		}
		
		public void finish() throws IOException {
			//Do nothing
		}
		
		public void write(OutputStream out) throws IOException {
			//Do nothing
		}
		
	}
	
	
	private class JumpCell extends Cell {
		
		/**
		 * Resolved destinations; for switches index 0 is the default and the rest follow the
		 * operand order.
		 */
		public Cell[] targets;
		
		
		public JumpCell(int opcode, byte[] operands, int position) {
			super(opcode, operands, position);
		}
		
		public String toString() {
			StringBuffer buf = new StringBuffer();
			buf.append(mnemonic).append(" (pos = ").append(position);
			int len = targets.length;
			if(len > 0) buf.append(", jump= ");
			for(int i = 0; i < len; i++) {
				buf.append(targets[i]);
				buf.append("; ");
			}
			
			return buf.toString();
		}
	}
	
	
	private class GotoCell extends JumpCell {
		
		public GotoCell(int opcode, byte[] operands, int position) {
			super(opcode, operands, position);
		}
		
		public void finish() throws IOException {
				
			int offset;
			// The 16-bit offset is signed because the high byte keeps its sign when shifted:
			// operands {0xFF, 0xFA} give -6, so a cell at position 20 targets position 14.
			offset =   operands[0]           << 8
			         | operands[1] & 0xff;
			
			targets = new Cell[1];
			targets[0] = get(position + offset);
			
		}
		
		public void write(OutputStream out) throws IOException {
			out.write(opcode);
			
			// Recomputed from the current positions, so code inserted between the jump and its
			// target changes the written offset.
			int offset = targets[0].position - position;
				
			out.write(0xff & offset >> 8);
			out.write(0xff & offset);
		}
	}
	
	
	private class WideJumpCell extends JumpCell {
		
		public WideJumpCell(int opcode, byte[] operands, int position) {
			super(opcode, operands, position);
		}
		
		public void finish() throws IOException {
			
			int offset;
			// Four big-endian bytes form the signed offset of goto_w and jsr_w.
			offset =   (operands[0] & 0xff) << 24
			         | (operands[1] & 0xff) << 16 
			         | (operands[2] & 0xff) << 8
			         |  operands[3] & 0xff; 
			
			targets = new Cell[1];
			targets[0] = get(position + offset);
			
		}
		
		public void write(OutputStream out) throws IOException {
			out.write(opcode);
			
			int offset = targets[0].position - position;
			
			writeInt(offset, out);
		}
		
	}
	
	
	/**
	 * ret's operand is a local variable index, not an offset: it jumps to no cell and is written
	 * back unchanged.
	 */
	private class RetCell extends JumpCell {
		
		public RetCell(byte[] operands, int position) {
			super(169, operands, position); // ret
		}
		
		public void finish() throws IOException {
				
			targets = new Cell[0];
			
		}
		
		public void write(OutputStream out) throws IOException {
			out.write(opcode);
			
			out.write(operands);
		}
	}
	
	
	
	/**
	 * Writes val as four big-endian bytes, the width of switch and wide jump operands.
	 */
	private static void writeInt(int val, OutputStream out) throws IOException {
		out.write(0xff & val >> 24);
		out.write(0xff & val >> 16);
		out.write(0xff & val >> 8);
		out.write(0xff & val);
	}
	
	
	private class LookupSwitchCell extends JumpCell {
		
		/**
		 * Match keys in operand order; match[i] goes with targets[i + 1].
		 */
		private int[] match;
		/**
		 * Number of zero bytes written after the opcode, set by putPaddingBytes from the final
		 * position.
		 */
		private int paddingCount;
		
		public LookupSwitchCell(byte[] operands, int position) {
			super(171, operands, position); // lookupswitch
		}

		public void finish() throws IOException {
			
			JOperandInput in =  new SimpleJOperandInput();
			in.fillInput(operands, 0, operands.length);
			// The operands start with the padding read at the original position; putPaddingBytes
			// lays it again, so it is left out of the operands' length.
			int padding = 3 - (position & 3);
			// Example: at position 5, 5 & 3 is 1, so 2 padding bytes sit at 6 and 7 and the
			// default offset starts at 8; at position 3 there are none.
			for(int i = 0; i < padding; i++) in.readByte();
			// Only the length matters here: write ignores operands, and updatePosition uses the
			// length to size the switch without its padding.
			operands = new byte[operands.length - padding];
			
			// Offsets are relative to the switch opcode's position, so each target is the cell at
			// position + offset.
			int defaultOffset = in.readInt();
			int npairs        = in.readInt();
			
			match = new int[npairs];
			
			targets = new Cell[npairs + 1];
			targets[0] = get(position + defaultOffset);
			
			for(int i = 1; i <= npairs; i++) {
				match[i - 1] = in.readInt();
				int offset = in.readInt();
				targets[i] = get(position + offset);
			}
			
		}
		
		
		public void putPaddingBytes() {
			List padding = new LinkedList();
			PaddingCell padd = new PaddingCell();
			// Counts the bytes from position + 1 up to the next multiple of 4: a switch at 5 gets
			// 2 cells, at 7 none, at 8 three. One PaddingCell object is added repeatedly, since it
			// only takes up size.
			for(int i = position + 1; i%4 != 0; i++) {
				padding.add(padd);
			}
			// Inserting shifts every later cell, so a later switch already has its padded position
			// when toByteArray's front-to-back loop reaches it.
			insert(list.indexOf(this) + 1, padding);
			paddingCount = padding.size();
		}
		
		public void write(OutputStream out) throws IOException {
			out.write(opcode);
			
			for(int i = 0; i < paddingCount; i++) {
				out.write(0);
			}
			
			// Default and pair offsets are recomputed from the final positions of the target
			// cells.
			int defaultOffset = targets[0].position - position;
			writeInt(defaultOffset, out);
			
			writeInt(match.length, out);
			
			int len = match.length; 
			for(int i = 0; i < len; i++) {
				writeInt(match[i], out);
				writeInt(targets[i + 1].position - position, out);
			}
			
		}
		
	}
	
	
	
	private class TableSwitchCell extends JumpCell {
		
		private int low;
		private int high;
		private int paddingCount;
		
		public TableSwitchCell(byte[] operands, int position) {
			super(170, operands, position); // tableswitch
		}

		public void finish() throws IOException {
			
			JOperandInput in =  new SimpleJOperandInput();
			in.fillInput(operands, 0, operands.length);
			
			// as for lookupswitch, the original padding is left out
			int padding = 3 - (position & 3);
			for(int i = 0; i < padding; i++) in.readByte();
			operands = new byte[operands.length - padding];
			
			int defaultOffset = in.readInt();
			
			low    = in.readInt();
			high   = in.readInt();
			
			// One offset per key from low to high: low 1 and high 3 give three offsets, plus the
			// default.
			int count = high - low + 1;
			
			targets = new Cell[count + 1];
			targets[0] = get(position + defaultOffset);
			
			int len = targets.length;
			for(int i = 1; i < len; i++) {
				int offset = in.readInt();
				targets[i] = get(position + offset);
			}
			
		}
		
		
		public void putPaddingBytes() {
			List padding = new LinkedList();
			PaddingCell padd = new PaddingCell();
			for(int i = position + 1; i%4 != 0; i++) {
				padding.add(padd);
			}
			insert(list.indexOf(this) + 1, padding);
			paddingCount = padding.size();
		}
		
		public void write(OutputStream out) throws IOException {
			out.write(opcode);
			
			for(int i = 0; i < paddingCount; i++) {
				out.write(0);
			}
			
			int defaultOffset = targets[0].position - position;
			writeInt(defaultOffset, out);
			
			writeInt(low,  out);
			writeInt(high, out);
			
			
			int len = targets.length;
			for(int i = 1; i < len; i++) {
				int offset = targets[i].position - position;
				writeInt(offset, out);
			}
		}
		
	}
	
	/**
	 * Decodes b into a fresh list, one cell per instruction, with the cell class chosen by opcode.
	 */
	private void read(byte[] b) throws IOException {
		
		this.list = new LinkedList();
		List list = this.list;
		
		int listPosition = 0;
		
		DefaultJBytecodeParser parser = new DefaultJBytecodeParser();
		parser.fillInput(b, 0, b.length);
		
		while(parser.hasMoreOpcode()) {
			int opcode = parser.nextOpcode();
			int position = parser.getPosition();
			
			int operandCount = parser.getOperandCount();
			byte[] operands = new byte[operandCount];
			parser.readOperands(operands, 0, operands.length);
			
			Cell cell;
			
			// ifeq .. jsr
			if(153 <= opcode && opcode <= 168) {
				cell = new GotoCell(opcode, operands, position);
			}else if(opcode == 198 || opcode == 199) { // ifnull, ifnonnull
				cell = new GotoCell(opcode, operands, position);
			}else if(opcode == 169) { // ret
				cell = new RetCell(operands, position);
			}else if(opcode == 171) { // lookupswitch
				cell = new LookupSwitchCell(operands, position);
			}else if(opcode == 170) { // tableswitch
				cell = new TableSwitchCell(operands, position);
			}else if(opcode == 200 || opcode == 201) { // goto_w, jsr_w
				cell = new WideJumpCell(opcode, operands, position);
			}else {
				cell = new Cell(opcode, operands, position);
			}
			
			cell.listPosition = listPosition++;
			
			cell.mnemonic = parser.getMnemonic();
			list.add(cell);
			
		}
		
		
		// Targets are resolved in a second pass because a forward jump names a cell that the first
		// pass has not read yet.
		for(Iterator iterator = list.iterator(); iterator.hasNext();) {
			Cell cell = (Cell) iterator.next();
			cell.finish();
		}
		
	}
	
	/**
	 * Linear search by byte offset. An offset that does not start an instruction throws
	 * NoSuchElementException, which also ends read.
	 */
	private Cell get(int position) {
		
		for(Iterator iterator = list.iterator(); iterator.hasNext();) {
			Cell cell = (Cell) iterator.next();
			if(cell.position == position) {
				return cell;
			}
		}
		throw new NoSuchElementException("no cell at " + position);
	}
	
	/**
	 * Each insertion is followed by updatePosition so that get, putPaddingBytes and the jump
	 * writers see current offsets.
	 */
	private void insert(int index, List cells) {
		list.addAll(index, cells);
		updatePosition();
	}
	
	
	/**
	 * The first cell keeps its position and each later one starts right after the previous: a cell
	 * at 10 with two operands puts the next cell at 13.
	 */
	private void updatePosition() {
		List list = this.list;
		int size = list.size();
		for(int i = 1; i < size; i++) {
			Cell previous = (Cell) list.get(i-1);
			Cell current  = (Cell) list.get(i);
			current.position = previous.position + previous.operands.length + 1;
		}
	}
	

	/**
	 * Internal name of the class whose static methods replace the field accesses.
	 */
	private static String HELPER = "fr/alvitec/corosol/component/proxy/impl/JFieldHelper";
	
	/**
	 * Helper taking the proxy and the Fieldref index; used for reference fields, whose value comes
	 * back as an Object.
	 */
	private static final String GET_DESC = "(Lfr/alvitec/corosol/component/proxy/JProxy;I)Ljava/lang/Object;";
	/**
	 * Helper taking the proxy, the new value and the Fieldref index.
	 */
	private static final String SET_DESC = "(Lfr/alvitec/corosol/component/proxy/JProxy;Ljava/lang/Object;I)V";
	
	
	
	/**
	 * Metatransforms all get/putfield
	 * @return the number of changes
	 */
	private int process(JConstantPool cpool) {
		
		int nb = 0;
		
		List list = this.list;
		
		JVirtualMachine jvm = Corosol.getVirtualMachine();
		JClassLoader loader = (JClassLoader) jvm.getComponent(JClassLoader.class);
		
		// size() is read on each pass because insertions grow the list during the loop.
		for(int i = 0; i < list.size(); i++) {
			Cell cell = (Cell) list.get(i);
			int opcode = cell.opcode;
			
			// getfield or putfield
			if(opcode == 180 || opcode == 181) {
				nb++;
				byte[] operands = cell.operands;
				// Unsigned 16-bit index of the Fieldref constant.
				int cindex = (operands[0] & 0xff) << 8 | operands[1] & 0xff;
				
				JConstantFieldref c = (JConstantFieldref) cpool.getConstant(cindex);
				JField field = loader.resolveField(null,c.getName(),c.getClassName());
				
				//Si differents de primitifs : checkcast
				
				//Appel de la méthode...
				JClass fieldType = field.getType();
				String fieldDesc = field.getDescriptor();
				
				String typeName;
				if(fieldType.isArray())	typeName = fieldType.getName();
				else typeName = fieldType.toString();
				
				String name;
				String desc;
				if(fieldType.isPrimitive()) {
					String endStr = Character.toUpperCase(typeName.charAt(0)) + typeName.substring(1);
					if(opcode == 180) {
						name = "get" + endStr;
						desc = "(Lfr/alvitec/corosol/component/proxy/JProxy;I)" + fieldDesc;
					}else {
						name = "set" + endStr;
						desc = "(Lfr/alvitec/corosol/component/proxy/JProxy;" + fieldDesc + "I)V";
					}
				}else {
					if(opcode == 180) {
						name = "get";
						desc = GET_DESC;
					}else {
						name = "set";
						desc = SET_DESC;
					}
				}
				
				// The returned Methodref index is the operand of the invokestatic.
				int invokeIndex = cpool.addConstantMethodref(HELPER, name, desc);
				//invokestatic 
				// The getfield or putfield cell becomes the sipush, of the same length, so the
				// branches that target it land on the code that replaces it.
				Cell sipush       = cell;
				sipush.opcode     = 17;
				sipush.operands   = toBytes(cindex);
				Cell invokestatic = new Cell(184, toBytes(invokeIndex));
				invokestatic.mnemonic = "invokestatic";
				sipush.mnemonic = "sipush";
				
				// The list is edited while being iterated; i points at the sipush, and the loop
				// goes on past the inserted cells.
				List newList = new LinkedList(); 
				
				newList.add(invokestatic);
												
				// Get helpers for reference fields return Object, so a checkcast restores the
				// field's type for the code that follows; none is needed when the type is Object
				// itself.
				if(opcode == 180 && !fieldType.isPrimitive()) {
					if(!typeName.equals("java/lang/Object")) {
						int checkcastIndex = cpool.addConstantClass(typeName);
						Cell checkcast = new Cell(192, toBytes(checkcastIndex));
						checkcast.mnemonic = "checkcast";
						
						newList.add(checkcast);	
					}
				}
				
				// Inserting after i leaves the sipush in place; the next iteration reaches the
				// invokestatic, which is not a field access.
				insert(i + 1, newList);
			}
		}
		
		return nb;
	}
	
	/**
	 * Two big-endian bytes of the low 16 bits: 300 gives {0x01, 0x2C}.
	 */
	private static byte[] toBytes(int value) {
		return new byte[] {
				(byte) (0xff & value >> 8),
				(byte) (0xff & value),
		};
	}
	
	
	private byte[] toByteArray() {
		
		List list = this.list;
		
		// Padding is laid only now, after all insertions, so each switch is aligned at its final
		// position; size() is read on each pass because padding cells are added.
		for(int i = 0; i < list.size(); i++) {
			Cell cell = (Cell) list.get(i);
			cell.putPaddingBytes();
		}
		
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		
		for(Iterator iter = list.iterator(); iter.hasNext();) {
			Cell cell = (Cell) iter.next();
			try {
				cell.write(out);
			} catch (IOException e) {
				// Cells write to an in-memory stream; an IOException is rethrown unchecked.
				throw new RuntimeException(e);
			}
		}
		
		try {
			out.close();
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		return out.toByteArray();
	}

	
	private List list;
	
	private static final JImplementationRepository rep = JImplementationRepository.getInstance();
	
	public JCodeAttribute metaTransform(JCodeAttribute code) {
		JCodeAttribute newCode = (JCodeAttribute) rep.create(JCodeAttribute.class);
		JConstantPool cpool = code.getConstantPool();
		newCode.setConstantPool(cpool);
		
		try {
			read(code.getByteCode());
		} catch (IOException e) {
			throw new RuntimeException(e);
		}
		
		int nb = process(cpool);
		byte[] bytes = toByteArray();
		
		newCode.setConstantPool(cpool);
		// Each rewritten site pushes one extra int, the Fieldref index, before the helper call
		// consumes it, so nb is added to the stack size.
		newCode.setMaxStack(code.getMaxStack() + nb);
		newCode.setMaxLocals(code.getMaxLocals());
		newCode.setByteCode(bytes);
		
		return newCode;
		
	}
	
	private void printList() {
		System.out.println("**************************************");
		for(Iterator iter = list.iterator(); iter.hasNext();) {
			Cell cell = (Cell) iter.next();
			System.out.println(cell);
		}
	}

}
