/*
 * Runs one interpreted thread. pushContext starts a method by pushing a frame on the Java stack
 * and an ExecutionContext on contextStack, and restoreContext pops both, so the top context always
 * belongs to the top frame. Each context decodes its method's bytecode once into instruction
 * objects and offset tables. execNextInstruction fetches the next instruction from the top context
 * and runs it against this thread. The thread has more instructions until the outermost context is
 * popped.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.classfile.bytecode.JBytecodeParser;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JHeapAllocator;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.JavaStack;
import fr.alvitec.corosol.component.instruction.JInstruction;
import fr.alvitec.corosol.component.instruction.JInstructionFactory;
import fr.alvitec.corosol.component.instruction.JOperandInput;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.util.Stack;

/**
 * Default thread component.
 * 
 */
public class DefaultJThread implements JThread {

	private JavaStack javaStack;
	private Stack contextStack;
	private ExecutionContext currentContext;
	private int priority;
	/**
	 * Each thread takes the next number from the shared static counter; the number is used only in
	 * toString.
	 */
	private int id = NEXT_ID++;
	private static int NEXT_ID = 0;
	private JBytecodeParser parser;
	private JOperandInput in;
	private JInstructionFactory factory;
	private static JImplementationRepository repository = JImplementationRepository.getInstance();

	public DefaultJThread() {
		priority = 5;
		contextStack = new Stack();

		parser = (JBytecodeParser) repository.create(JBytecodeParser.class);
		in = (JOperandInput) repository.create(JOperandInput.class);

		JVirtualMachine jvm = Corosol.getVirtualMachine();
		factory = (JInstructionFactory) jvm.getComponent(JInstructionFactory.class);
		JHeapAllocator allocator = (JHeapAllocator) jvm.getComponent(JHeapAllocator.class);
		// The stack size comes from the "corosol.stackSize" property; Integer.parseInt throws
		// NumberFormatException if the value is missing or not a number.
		String size = repository.getCorosolProperty("corosol.stackSize");
		javaStack = allocator.allocateJavaStack(Integer.parseInt(size));
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#getJavaStack()
	 */
	public JavaStack getJavaStack() {
		return javaStack;
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#getPriority()
	 */
	public int getPriority() {
		return priority;
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#setPriority(int)
	 */
	public void setPriority(int newPriority) {
		// Only priorities 1 to 10 are accepted; anything else throws IllegalArgumentException.
		if ((newPriority > 10) || (newPriority < 1)) {
			throw new IllegalArgumentException();
		}

		if (newPriority > 10) {
			newPriority = 10;
		}

		priority = newPriority;
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#getCurrentClass()
	 */
	public JClass getCurrentClass() {
		return currentContext.getCurrentClass();
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#getCurrentFrame()
	 */
	public JStackFrame getCurrentFrame() {
		// Read from the Java stack rather than from the context; the two agree because they are
		// always pushed and popped together.
		return javaStack.peekFrame();
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#getCurrentMethod()
	 */
	public JClassMethod getCurrentMethod() {
		return currentContext.getCurrentMethod();
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#getPC()
	 */
	public int getPC() {
		return currentContext.getPC();
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#setPC(int)
	 */
	public void setPC(int pc) {
		currentContext.setPC(pc);
	}

	public void incPC(int offset) {
		currentContext.incPC(offset);
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#pushContext(fr.alvitec.corosol.component.JClassMethod)
	 */
	public void pushContext(JClassMethod method) {
		currentContext = new ExecutionContext(method);
		contextStack.push(currentContext);
		javaStack.pushFrame(method);
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#restoreContext()
	 */
	public void restoreContext() {
		javaStack.popFrame();
		contextStack.pop();
		// Falls back to the caller's context. It becomes null once the outermost method returns,
		// which ends the thread.
		currentContext = contextStack.empty() ? null : (ExecutionContext) contextStack.peek();
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#hasMoreInstructions()
	 */
	public boolean hasMoreInstructions() {
		return currentContext != null;
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#execNextInstruction()
	 */
	public void execNextInstruction() throws Throwable {
		if (!hasMoreInstructions()) {
			throw new IllegalStateException();
		}

		JInstruction instruction = currentContext.getNextInstruction();
		instruction.exec(this);
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#toString()
	 */
	@Override
	public String toString() {
		return "Thread #" + id;
	}

	/**
	 * @see fr.alvitec.corosol.component.JThread#getOperandInput()
	 */
	public JOperandInput getOperandInput() {
		return currentContext.getOperandInput();
	}

	/**
	 * Holds the decoding state for one call. pc is an instruction index, not a byte offset.
	 * opcodes maps an instruction index to the byte offset of its opcode, and jump maps every byte
	 * offset, operands included, back to an instruction index.
	 */
	private class ExecutionContext {

		private JClassMethod currentMethod;
		private JClass currentClass;
		private JInstruction[] instructions;
		private int[] opcodes;
		private byte[] bytecode;
		private int[] jump;
		private int pc;
		private boolean inc;

		public ExecutionContext(JClassMethod method) {

			// Starts at -1 so the first getNextInstruction steps to instruction 0.
			pc = -1;
			inc = false;

			currentMethod = method;
			currentClass = method.getDeclaringClass();

			bytecode = method.getBytecode();
			jump = new int[bytecode.length];

			parser.fillInput(bytecode, 0, bytecode.length);
			int opcodeCount = parser.getOpcodeCount();
			instructions = new JInstruction[opcodeCount];
			opcodes = new int[opcodeCount];

			// Maps every bytecode offset (opcode and operands) to its instruction index
			int bytecodeIndex = 0;
			for (int i = 0; i < opcodeCount; i++) {
				int opcode = parser.nextOpcode();
				int operandCount = parser.getOperandCount();
				instructions[i] = factory.createInstruction(opcode);
				// Example: an opcode with one operand at offset 0, followed by an opcode with none
				// at offset 2, gives opcodes {0, 2} and jump {0, 0, 1}.
				opcodes[i] = bytecodeIndex;

				for (int j = 0; j <= operandCount; j++) {
					jump[bytecodeIndex + j] = i;
				}

				bytecodeIndex += operandCount + 1;
			}
		}

		public int getPC() {
			return opcodes[pc];
		}

		public void incPC() {
			this.incPC(1);
		}

		public void incPC(int offset) {
			inc = true;

			// Branch offsets are relative to the current opcode's byte offset. In the example
			// above, incPC(2) from instruction 0 targets byte 2 and sets pc to 1.
			int target = opcodes[pc] + offset;
			pc = jump[target];
		}

		/**
		 * Takes an absolute byte offset and marks the jump, so the next fetch runs the target
		 * instead of advancing past it.
		 */
		public void setPC(int value) {
			inc = true;
			pc = jump[value];

		}

		public JClassMethod getCurrentMethod() {
			return currentMethod;
		}

		public JClass getCurrentClass() {
			return currentClass;
		}

		public JOperandInput getOperandInput() {
			// The same operand reader is refilled on every call, starting at the byte after the
			// current opcode, so a reader obtained earlier gets overwritten.
			in.fillInput(bytecode, opcodes[pc] + 1, bytecode.length);
			return in;
		}

		public JInstruction getNextInstruction() {
			// After a jump, pc already names the next instruction, so the fetch only clears the
			// flag instead of advancing.
			if (inc) {
				inc = false;
			}
			else {
				pc++;
			}

			return instructions[pc];
		}

		@Override
		public String toString() {
			return "Context : " + currentMethod;
		}
	}
}
