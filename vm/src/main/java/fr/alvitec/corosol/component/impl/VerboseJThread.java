/*
 * Runs interpreted bytecode for one thread, printing each instruction with its method to standard
 * error before executing it. pushContext builds an ExecutionContext that decodes the method's
 * bytecode into cached instructions and pushes a matching frame on the Java stack; restoreContext
 * pops both, and once no context is left hasMoreInstructions turns false. Program counter calls go
 * to the current context, which maps between byte offsets and instruction indices.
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

public class VerboseJThread implements JThread {

	private JavaStack javaStack;

	private Stack contextStack;

	private ExecutionContext currentContext;

	private int priority;

	/**
	 * Ids are numbered from 0 in order of creation.
	 */
	private int id = NEXT_ID++;

	private static int NEXT_ID;

	/**
	 * The parser and operand input are shared by every context of this thread: the parser is used
	 * only while a context is built, and the operand input is refilled on each getOperandInput
	 * call.
	 */
	private JBytecodeParser parser;

	private JOperandInput in;

	private JInstructionFactory factory;

	private static JImplementationRepository repository = JImplementationRepository
			.getInstance();

	public VerboseJThread() {
		priority = 5;
		contextStack = new Stack();
		parser = (JBytecodeParser) repository.create(JBytecodeParser.class);
		in = (JOperandInput) repository.create(JOperandInput.class);

		JVirtualMachine jvm = Corosol.getVirtualMachine();
		factory = (JInstructionFactory) jvm
				.getComponent(JInstructionFactory.class);
		JHeapAllocator allocator = (JHeapAllocator) jvm.getComponent(JHeapAllocator.class);
		// The Java stack comes from the virtual machine's heap allocator, sized by the
		// corosol.stackSize property.
		javaStack = allocator.allocateJavaStack(Integer.parseInt(repository
				.getCorosolProperty("corosol.stackSize")));
	}

	public JavaStack getJavaStack() {
		return javaStack;
	}

	public int getPriority() {
		return priority;
	}

	public void setPriority(int newPriority) {
		// Only priorities from 1 to 10 are accepted.
		if (newPriority > 10 || newPriority < 1)
			throw new IllegalArgumentException();

		if (newPriority > 10)
			newPriority = 10;

		priority = newPriority;
	}

	/**
	 * The context accessors need a pushed context; after the last restoreContext, currentContext
	 * is null.
	 */
	public JClass getCurrentClass() {
		return currentContext.getCurrentClass();
	}

	public JStackFrame getCurrentFrame() {
		return javaStack.peekFrame();
	}

	public JClassMethod getCurrentMethod() {
		return currentContext.getCurrentMethod();
	}

	public int getPC() {
		return currentContext.getPC();
	}

	public void setPC(int pc) {
		currentContext.setPC(pc);
	}

	public void incPC(int offset) {
		currentContext.incPC(offset);
	}

	public void pushContext(JClassMethod method) {
		// The context is built before the frame is pushed, and the two stacks grow and shrink
		// together.
		currentContext = new ExecutionContext(method);
		contextStack.push(currentContext);
		javaStack.pushFrame(method);
	}

	public void restoreContext() {
		javaStack.popFrame();
		contextStack.pop();
		currentContext = contextStack.empty() ? null
				: (ExecutionContext) contextStack.peek();
	}

	public boolean hasMoreInstructions() {
		return currentContext != null;
	}

	public void execNextInstruction() throws Throwable {
		if (!hasMoreInstructions()) {
			throw new IllegalStateException();
		}
		JInstruction instruction = currentContext.getNextInstruction();
		// The method printed is the one current before exec runs, which may push or restore a
		// context.
		System.err.println(instruction.toString() + "\t" + getCurrentMethod());
		instruction.exec(this);
	}

	@Override
	public String toString() {
		return "Thread #" + id;
	}

	public JOperandInput getOperandInput() {
		return currentContext.getOperandInput();
	}

	/**
	 * pc indexes the decoded instructions, not bytes; opcodes maps an instruction index to its
	 * byte offset, and jump maps every byte of an instruction, opcode and operands, back to that
	 * index.
	 */
	private class ExecutionContext {

		private JClassMethod currentMethod;

		private JClass currentClass;

		private JInstruction[] instructions;

		private int[] opcodes;

		private byte[] bytecode;

		private int[] jump;

		/**
		 * Starts at -1 so the first getNextInstruction lands on index 0; inc marks that a jump has
		 * already set pc.
		 */
		private int pc = -1;

		private boolean inc = false;

		public ExecutionContext(JClassMethod method) {
			currentMethod = method;
			currentClass = method.getDeclaringClass();
			bytecode = method.getBytecode();
			jump = new int[bytecode.length];

			// build instruction cache
			parser.fillInput(bytecode, 0, bytecode.length);
			int opcodeCount = parser.getOpcodeCount();
			instructions = new JInstruction[opcodeCount];
			opcodes = new int[opcodeCount];

			int bytecodeIndex = 0;
			for (int i = 0; i < opcodeCount; i++) {
				int opcode = parser.nextOpcode();
				int operandCount = parser.getOperandCount();
				instructions[i] = factory.createInstruction(opcode);
				opcodes[i] = bytecodeIndex;
				// operandCount is taken as the number of operand bytes after the opcode, since the
				// byte index advances by it plus one. Example: an opcode at 0 with 2 operand
				// bytes, then one at 3 with none, gives opcodes [0, 3], jump[0..2] = 0 and jump[3]
				// = 1.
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
			incPC(1);
		}

		public void incPC(int offset) {
			// offset is a byte displacement from the current opcode; with the example above,
			// incPC(3) from index 0 targets byte 3 and sets pc to 1.
			int target = opcodes[pc] + offset;
			pc = jump[target];
			inc = true;
		}

		public void setPC(int value) {
			pc = jump[value];
			inc = true;
		}

		public JClassMethod getCurrentMethod() {
			return currentMethod;
		}

		public JClass getCurrentClass() {
			return currentClass;
		}

		public JOperandInput getOperandInput() {
			// Operands are read from the byte just after the current opcode.
			in.fillInput(bytecode, opcodes[pc] + 1, bytecode.length);
			return in;
		}

		public JInstruction getNextInstruction() {
			// After a jump the target instruction runs next, so pc is not advanced.
			if (inc)
				inc = false;
			else
				pc += 1;
			return instructions[pc];
		}

		@Override
		public String toString() {
			return "Context : " + currentMethod;
		}
	}
}
