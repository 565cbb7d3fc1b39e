/*
 * Implements tableswitch. It skips the alignment padding, reads the default offset, the bounds and
 * the jump table, then pops the int key and moves the PC by the chosen offset.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;
import fr.alvitec.corosol.component.instruction.JOperandInput;

public class TableSwitch implements JInstruction.TableSwitch {

	public Object getNativeObject() {
		return this;
	}
	
	public void configure(JVirtualMachine jvm) {
		//nothing to do
	}

	public Class getComponentClass() {
		return JInstruction.TableSwitch.class;
	}

	public void replace(JVMComponent component) {
	}

	public void exec(JThread thread) throws Throwable {
		JOperandInput in = thread.getOperandInput();
		// The padding must be consumed first, or every int that follows would be read misaligned.
		in.skipNullBytes();
		int defaultOffset = in.readInt();
		int low = in.readInt();
		int high = in.readInt();
		// There is one offset per key from low to high inclusive, so low 1 and high 3 give 3
		// entries.
		int count = high - low + 1;
		int[] offsets = new int[count];
		for (int i = 0; i < count; i++) {
			offsets[i] = in.readInt();
		}
		JStackFrame frame = thread.getCurrentFrame();
		int index = frame.popInt();
		if (index < low || index > high) {
			thread.incPC(defaultOffset);
		} else {
			// Keys are shifted by low, so key 2 with low 1 uses offsets[1].
			thread.incPC(offsets[index - low]);
		}
	}

	public int getOpcode() {
		return 0xAA;
	}

	@Override
	public String toString() {
		return "tableswitch";
	}
}
