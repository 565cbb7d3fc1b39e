/*
 * Implements lookupswitch. exec reads the whole match-offset table from the operand stream and
 * pops an int key. It then moves the program counter by the offset paired with that key, or by the
 * default offset when no pair matches.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;
import fr.alvitec.corosol.component.instruction.JOperandInput;

public class LookupSwitch implements JInstruction.LookupSwitch {
	private int[] offsets;

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.LookupSwitch.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JOperandInput in = thread.getOperandInput();
		// Skips the zero padding placed before the four-byte operands.
		in.skipNullBytes();

		int defaultOffset = in.readInt();
		int npairs = in.readInt();
		int[] match = new int[npairs];
		int[] offsets = new int[npairs];
		for (int i = 0; i < offsets.length; i++) {
			match[i] = in.readInt();
			offsets[i] = in.readInt();
		}
		JStackFrame frame = thread.getCurrentFrame();

		int key = frame.popInt();
		boolean matching = false;
		// The search is linear and stops at the first match. With pairs (1, 20) and (5, 40), key 5
		// moves the counter by 40 and key 7 falls through to the default.
		for (int i = 0, length = match.length; i < length && !matching; i++) {
			if (match[i] == key) {
				thread.incPC(offsets[i]);
				matching = true;
			}
		}
		if (!matching) {
			thread.incPC(defaultOffset);
		}
	}

	public int getOpcode() {
		return 0xab;
	}

	public String toString() {
		return "lookupswitch";
	}
}
