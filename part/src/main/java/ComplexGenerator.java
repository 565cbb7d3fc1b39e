import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * This class shows how to create a program that uses the complexadd instruction
 * (see <code>Complex</code>, <code>ComplexAdd</code> and <code>ComplexBytecodeParser</code>).
 */
public class ComplexGenerator {

	private static JImplementationRepository rep = JImplementationRepository.getInstance();

	/**
	 * This method generates the following example program, where complexadd
	 * takes two complex numbers from the operand stack (real part then
	 * imaginary part each) and leaves their sum :
	 * <p>
	 * public class Example2 {
	 *
	 *	public Example2() {
	 *		super();
	 *	}
	 *
	 *	public static void main(String[] args) {
	 *		// the instruction must be known before a method using it is entered
	 *		Corosol.getVirtualMachine().addComponent(new ComplexAdd());
	 *		add(1, 2, 3, 4);
	 *		return;
	 *	}
	 *
	 *	public static void add(int re1, int im1, int re2, int im2) {
	 *		iload_0; iload_1; iload_2; iload_3; complexadd; istore_1; istore_0;
	 *		System.out.println(new Complex(re1, im1)); // prints 4 + i6
	 *		return;
	 *	}
	 * }
	 * </p>
	 *
	 * @throws IOException
	 */
	public static void generateExample2() throws IOException {
		JClassFile classFile = (JClassFile) rep.create(JClassFile.class);
		classFile.setName("Example2");
		classFile.setAccessFlags(Modifier.PUBLIC);
		classFile.addDefaultConstructor(Modifier.PUBLIC);

		JCodeAttribute codeMain = (JCodeAttribute) rep.create(JCodeAttribute.class);
		codeMain.setConstantPool(classFile.getConstantPool());
		codeMain.addMethodOpBytecode(184, // invokestatic
			"fr/alvitec/corosol/Corosol", "getVirtualMachine",
			"()Lfr/alvitec/corosol/component/JVirtualMachine;");
		codeMain.addClassOpBytecode(187, "ComplexAdd"); // new
		codeMain.addBytecode(89); // dup
		codeMain.addMethodOpBytecode(183, // invokespecial
			"ComplexAdd", "<init>", "()V");
		codeMain.addInvokeinterface("fr/alvitec/corosol/component/JVirtualMachine", "addComponent",
			"(Lfr/alvitec/corosol/component/JVMComponent;)Lfr/alvitec/corosol/component/proxy/JProxy;");
		// Discards the JProxy that addComponent returns, so the stack is empty before the four
		// arguments are pushed.
		codeMain.addBytecode(87); // pop
		codeMain.addBytecode(4); // iconst_1
		codeMain.addBytecode(5); // iconst_2
		codeMain.addBytecode(6); // iconst_3
		codeMain.addBytecode(7); // iconst_4
		codeMain.addMethodOpBytecode(184, // invokestatic
			classFile.getName(), "add", "(IIII)V");
		codeMain.addBytecode(177); // return
		// Only args occupies a local. The deepest stack is the four ints passed to add; the
		// registration sequence peaks at three.
		codeMain.setMaxLocals(1);
		codeMain.setMaxStack(4);

		JCodeAttribute codeAdd = (JCodeAttribute) rep.create(JCodeAttribute.class);
		codeAdd.setConstantPool(classFile.getConstantPool());
		codeAdd.addBytecode(26); // iload_0
		codeAdd.addBytecode(27); // iload_1
		codeAdd.addBytecode(28); // iload_2
		codeAdd.addBytecode(29); // iload_3
		codeAdd.addBytecode(Complex.COMPLEXADD);
		// complexadd leaves the real sum under the imaginary sum, so istore_1 takes the imaginary
		// part first; with 1, 2, 3, 4, locals 0 and 1 become 4 and 6.
		codeAdd.addBytecode(60); // istore_1
		codeAdd.addBytecode(59); // istore_0
		codeAdd.addFieldOpBytecode(178, // getstatic
			"java/lang/System", "out", "Ljava/io/PrintStream;");
		codeAdd.addClassOpBytecode(187, "Complex"); // new
		codeAdd.addBytecode(89); // dup
		codeAdd.addBytecode(26); // iload_0
		codeAdd.addBytecode(27); // iload_1
		codeAdd.addMethodOpBytecode(183, // invokespecial
			"Complex", "<init>", "(II)V");
		codeAdd.addMethodOpBytecode(182, // invokevirtual
			"java/io/PrintStream", "println", "(Ljava/lang/Object;)V");
		codeAdd.addBytecode(177); // return
		// Four locals hold the int parameters. Five stack slots are needed at the Complex
		// constructor call: out, the new object, its duplicate and two ints.
		codeAdd.setMaxLocals(4);
		codeAdd.setMaxStack(5);

		classFile.addMethod("main", "([Ljava/lang/String;)V", Modifier.PUBLIC | Modifier.STATIC, new JAttribute[] { codeMain });
		classFile.addMethod("add", "(IIII)V", Modifier.PUBLIC | Modifier.STATIC, new JAttribute[] { codeAdd });

		// Writes Example2.class into the working directory.
		FinallyGenerator.save(classFile);
	}

	public static void main(String[] args) throws IOException {
		generateExample2();
	}
}
