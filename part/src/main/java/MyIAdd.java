/*
 * Replaces the integer-add instruction with one that multiplies the two topmost ints of the
 * current frame. It keeps the interface's component class and opcode, so it can take the place of
 * the standard instruction, as Test3 does.
 */
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;

public class MyIAdd implements JInstruction.IAdd {

	public void configure(JVirtualMachine machine) {
	}

	public void replace(JVMComponent component) {
	}

	public Class getComponentClass() {
		return JInstruction.IAdd.class;
	}

	/** {@inheritDoc} */
	public void exec(JThread thread) throws Throwable {
		JStackFrame stack = thread.getCurrentFrame();
		// The top of the operand stack is the second operand, so it is popped first; e.g. a stack
		// of 3 then 4 yields 3*4 = 12.
		int value2 = stack.popInt();
		int value1 = stack.popInt();
		stack.pushInt(value1*value2);
	}

	/** {@inheritDoc} */
	public int getOpcode() {
		return 96;
	}
	
	public String toString() {
		return "iadd [MODIFIED]";
	}
}
