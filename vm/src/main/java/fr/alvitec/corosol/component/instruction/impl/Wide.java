/*
 * Implements the wide prefix. It reads the opcode it modifies and a 16-bit local index, then
 * performs that load, store, ret or iinc itself against the current frame.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JReturnAddress;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;
import fr.alvitec.corosol.component.instruction.JOperandInput;

public class Wide implements JInstruction.Wide {

	public void configure(JVirtualMachine jvm) {
		//nothing to do
	}

	public Class getComponentClass() {
		return JInstruction.Wide.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JOperandInput in = thread.getOperandInput();
		// The modified instruction's opcode, then a 16-bit unsigned local index.
		int opcode = in.readUnsignedByte();
		// The mask makes indexes up to 65535 reachable, beyond the 255 allowed by the unwidened
		// forms.
		int index = in.readShort() & 0xFFFF;
		JStackFrame frame = thread.getCurrentFrame();
		// 0x15 to 0x19 are iload, lload, fload, dload and aload; 0x36 to 0x3A are the matching
		// stores.
		switch (opcode) {
		case 0x15: frame.pushInt(frame.loadInt(index)); break;
		case 0x16: frame.pushLong(frame.loadLong(index)); break;
		case 0x17: frame.pushFloat(frame.loadFloat(index)); break;
		case 0x18: frame.pushDouble(frame.loadDouble(index)); break;
		case 0x19: frame.pushReference(frame.loadReference(index)); break;
		case 0x36: frame.storeInt(frame.popInt(), index); break;
		case 0x37: frame.storeLong(frame.popLong(), index); break;
		case 0x38: frame.storeFloat(frame.popFloat(), index); break;
		case 0x39: frame.storeDouble(frame.popDouble(), index); break;
		case 0x3A: frame.storeReference(frame.popReference(), index); break;
		// As in Ret, the PC is set absolutely from the JReturnAddress held in the local.
		case 0xA9: thread.setPC(((JReturnAddress) frame.loadReference(index)).getPC()); break;
		// iinc: a signed 16-bit increment follows the index.
		case 0x84: frame.storeInt(frame.loadInt(index) + in.readShort(), index); break;
		}
	}

	public int getOpcode() {
		return 0xC4;
	}

	@Override
	public String toString() {
		return "wide";
	}
}
