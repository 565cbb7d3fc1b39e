/*
 * Maps opcodes to instruction components. A table built along with the factory holds one standard
 * instruction for each opcode from 0 to 201 except 186. createInstruction registers a table entry
 * with the virtual machine on its first request and afterwards returns whatever component the
 * virtual machine holds under that entry's component class, so a component registered under that
 * class in its place is what callers receive. Other opcodes are matched against the opcodes of the
 * registered instruction components, and configure must run before any lookup.
 */
package fr.alvitec.corosol.component.instruction.impl;

import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.instruction.JInstruction;
import fr.alvitec.corosol.component.instruction.JInstructionFactory;

/**
 * Default instruction factory. An opcode gives the virtual machine's component for its
 * instruction (a proxy), so that replacing an instruction reaches the methods already prepared.
 * The standard instruction of each opcode is registered the first time the opcode is met.
 */
public class DefaultJInstructionFactory implements JInstructionFactory {

	/**
	 * Set by configure; createInstruction dereferences it on every call.
	 */
	private JVirtualMachine jvm;

	/**
	 * The standard instructions indexed by opcode; 186 (invokedynamic) has none.
	 */
	private JInstruction[] instructions = new JInstruction[] {
		new NOp(), new AConst_Null(), new IConst_M1(), new IConst_0(), new IConst_1(),
		new IConst_2(), new IConst_3(), new IConst_4(), new IConst_5(), new LConst_0(),
		new LConst_1(), new FConst_0(), new FConst_1(), new FConst_2(), new DConst_0(),
		new DConst_1(), new BIPush(), new SIPush(), new LdC(), new LdC_W(), new LdC2_W(),
		new ILoad(), new LLoad(), new FLoad(), new DLoad(), new ALoad(), new ILoad_0(),
		new ILoad_1(), new ILoad_2(), new ILoad_3(), new LLoad_0(), new LLoad_1(), new LLoad_2(),
		new LLoad_3(), new FLoad_0(), new FLoad_1(), new FLoad_2(), new FLoad_3(), new DLoad_0(),
		new DLoad_1(), new DLoad_2(), new DLoad_3(), new ALoad_0(), new ALoad_1(), new ALoad_2(),
		new ALoad_3(), new IALoad(), new LALoad(), new FALoad(), new DALoad(), new AALoad(),
		new BALoad(), new CALoad(), new SALoad(), new IStore(), new LStore(), new FStore(),
		new DStore(), new AStore(), new IStore_0(), new IStore_1(), new IStore_2(),
		new IStore_3(), new LStore_0(), new LStore_1(), new LStore_2(), new LStore_3(),
		new FStore_0(), new FStore_1(), new FStore_2(), new FStore_3(), new DStore_0(),
		new DStore_1(), new DStore_2(), new DStore_3(), new AStore_0(), new AStore_1(),
		new AStore_2(), new AStore_3(), new IAStore(), new LAStore(), new FAStore(),
		new DAStore(), new AAStore(), new BAStore(), new CAStore(), new SAStore(), new Pop(),
		new Pop2(), new Dup(), new Dup_X1(), new Dup_X2(), new Dup2(), new Dup2_X1(),
		new Dup2_X2(), new Swap(), new IAdd(), new LAdd(), new FAdd(), new DAdd(), new ISub(),
		new LSub(), new FSub(), new DSub(), new IMul(), new LMul(), new FMul(), new DMul(),
		new IDiv(), new LDiv(), new FDiv(), new DDiv(), new IRem(), new LRem(), new FRem(),
		new DRem(), new INeg(), new LNeg(), new FNeg(), new DNeg(), new IShL(), new LShL(),
		new IShR(), new LShR(), new IUShR(), new LUShR(), new IAND(), new LAND(), new IOR(),
		new LOR(), new IXOR(), new LXOR(), new IInc(), new I2L(), new I2F(), new I2D(),
		new L2I(), new L2F(), new L2D(), new F2I(), new F2L(), new F2D(), new D2I(), new D2L(),
		new D2F(), new I2B(), new I2C(), new I2S(), new LCmp(), new FCmpL(), new FCmpG(),
		new DCmpL(), new DCmpG(), new IfEq(), new IfNE(), new IfLT(), new IfGE(), new IfGT(),
		new IfLE(), new IfICmpEq(), new IfICmpNE(), new IfICmpLT(), new IfICmpGE(),
		new IfICmpGT(), new IfICmpLE(), new IfACmpEq(), new IfACmpNE(), new Goto(), new JSR(),
		new Ret(), new TableSwitch(), new LookupSwitch(), new IReturn(), new LReturn(),
		new FReturn(), new DReturn(), new AReturn(), new Return(), new GetStatic(),
		new PutStatic(), new GetField(), new PutField(), new InvokeVirtual(),
		new InvokeSpecial(), new InvokeStatic(), new InvokeInterface(), null, new New(),
		new NewArray(), new ANewArray(), new ArrayLength(), new AThrow(), new CheckCast(),
		new InstanceOf(), new MonitorEnter(), new MonitorExit(), new Wide(),
		new MultiANewArray(), new IfNull(), new IfNonNull(), new Goto_W(), new JSR_W()
	};

	/**
	 * Only keeps the reference; every lookup happens later in createInstruction.
	 */
	public void configure(JVirtualMachine jvm) {
		this.jvm = jvm;
	}

	public Class getComponentClass() {
		return JInstructionFactory.class;
	}

	public void replace(JVMComponent component) {
	}

	/**
	 * Tries the standard table through the virtual machine's registry, then the registered
	 * extension instructions, and returns null when neither has the opcode.
	 */
	public JInstruction createInstruction(int opcode) {
		// The opcode is used directly as the slot, so each table entry must sit at the index equal
		// to its own getOpcode, as ANewArray does at 189, which is 0xbd; a negative opcode is not
		// allowed, since this test only bounds it from above.
		if (opcode < instructions.length && instructions[opcode] != null) {
			Class type = instructions[opcode].getComponentClass();
			// First request for this component class: the table's instance is registered and the
			// result of addComponent is handed out; later requests skip this branch.
			if (!jvm.containsComponent(type)) {
				return (JInstruction) jvm.addComponent(instructions[opcode]);
			}
			// Also reached when another component was registered under this class first, which is
			// how that component takes the place of the table's instance.
			return (JInstruction) jvm.getComponent(type);
		}

		// Any other opcode belongs to an instruction-set extension: a registered component that is
		// an instruction of that opcode. Without one the opcode gets no instruction, which only
		// fails if it is executed.
		JVMComponent[] components = jvm.getComponents();
		// Reached for opcodes 202 and above and for slot 186. The scan is linear and the first
		// match wins, so with two components of one opcode the earlier one in getComponents order
		// is used; an AbstractJInstruction subclass built with opcode 203, for example, is found
		// here.
		for (int i = 0; i < components.length; i++) {
			if (components[i] instanceof JInstruction
					&& ((JInstruction) components[i]).getOpcode() == opcode) {
				return (JInstruction) components[i];
			}
		}
		// Callers get null rather than an exception, for example for opcode 186 when no component
		// claims it.
		return null;
	}

	public String toString() {
		// Prints only the class name, with no state of the instance.
		return getClass().getName();
	}
}
