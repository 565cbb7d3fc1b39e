package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JArray;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

/**
 * Pops an int, an index and a byte or boolean array and stores the int narrowed to the element
 * type.
 */
public class BAStore implements JInstruction.BAStore {

	public void configure(JVirtualMachine jvm) {
	}

	public Class getComponentClass() {
		return JInstruction.BAStore.class;
	}

	public void replace(JVMComponent component) {
	}

	/**
	 * A byte element keeps the low 8 bits, e.g. 300 is stored as 44. A boolean keeps only bit 0,
	 * so 2 stores false.
	 */
	public void exec(JThread thread) throws Throwable {
		JStackFrame frame = thread.getCurrentFrame();
		// Value, index and array come off in the reverse of their push order.
		int value = frame.popInt();
		int index = frame.popInt();
		JArray array = (JArray) frame.popReference();
		if (array == null)
			throw new NullPointerException();
		// Bounds are checked after null, so a null array always reports NullPointerException.
		if (index < 0 || index >= array.length())
			throw new ArrayIndexOutOfBoundsException(String.valueOf(index));
		// bastore serves both byte and boolean arrays; a boolean keeps the lowest bit.
		if (array.getComponentType() == JPrimitiveClass.BOOLEAN)
			array.setBoolean((value & 1) != 0, index);
		else
			array.setByte((byte) value, index);
	}

	public int getOpcode() {
		return 0x54;
	}

	@Override
	public String toString() {
		return "bastore";
	}
}
