/*
 * Builds a class named Example1 in memory and writes it to Example1.class. The class file and its
 * constant pool are made first, because the handler and attributes that follow point into that
 * pool. The methods are added only once their attributes are complete. tryFinally encodes its
 * finally block with jsr and ret jumps into one shared subroutine.
 */
import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.attribute.JExceptionHandler;
import fr.alvitec.corosol.classfile.attribute.JExceptionsAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.impl.JClassFileOutputStream;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Modifier;

/**
 * This class show how to create simple example. 
 */
public class FinallyGenerator {
	
	/**
	 * One repository builds every part below, keyed either by a Class or, for the Exceptions
	 * attribute, by the attribute name.
	 */
	private static JImplementationRepository rep = JImplementationRepository.getInstance();

	/**
	 * This method generate the following example program :
	 * <p>                          
	 * public class Example1 {        
	 *                                
	 *	public Example1() {            
	 *		super();                   
	 *	}                              
	 *                                
	 *	public void tryFinally() throws Exception {
	 *		try {                                  
	 *			tryItOut();                        
	 *		} finally {                            
	 *			wrapItUp();                        
	 *		}                                      
	 *	}                                          
	 *                                             
	 *	public void tryItOut() throws Exception {  
	 *		return;                                
	 *	}                                          
	 *                                             
	 *	public void wrapItUp() {                
	 *		return;                             
	 *	}                                       
	 *                                          
	 *	public static void main(String[] args) throws Exception {
	 *		Example1 ex = new Example1();                        
	 *		ex.tryFinally();                                              
	 *		return;                                              
	 *	}                                                        
	 * }                                                           
	 * </p>          
	 *                                             
	 * @throws IOException
	 */
	public static void generateExample1() throws IOException {
		JClassFile classFile = (JClassFile) rep.create(JClassFile.class);
		classFile.setName("Example1");
		classFile.setAccessFlags(Modifier.PUBLIC);
		classFile.addDefaultConstructor(Modifier.PUBLIC);
		
		JConstantPool cp = classFile.getConstantPool();
		
		// Covers offsets 0 up to, but not including, 4, which are aload_0 and the tryItOut call. A
		// throw there jumps to offset 8, astore_1. A catch type index of 0 catches every
		// exception, as a finally handler must.
		JExceptionHandler handlerEx = (JExceptionHandler) rep.create(JExceptionHandler.class);
		handlerEx.setConstantPool(cp);
		handlerEx.setStartPC(0);
		handlerEx.setEndPC(4);
		handlerEx.setHandlerPC(8);
		handlerEx.setCatchTypeIndex(0);
		
		// Declares throws java/lang/Exception. The same object is attached to tryFinally, tryItOut
		// and main.
		JExceptionsAttribute eattr = (JExceptionsAttribute) rep.create("Exceptions");
		eattr.setConstantPool(cp);
		eattr.setExceptionNames(new String[] { "java/lang/Exception" });
		
		// Shared by tryItOut and wrapItUp: a lone return uses no constant pool entry, and one
		// local holds this.
		JCodeAttribute codeVoid = (JCodeAttribute) rep.create(JCodeAttribute.class);
		codeVoid.addBytecode(177); // return
		codeVoid.setMaxLocals(1);
		
		JCodeAttribute codeTryFinally = (JCodeAttribute) rep.create(JCodeAttribute.class);
		codeTryFinally.setConstantPool(cp);
		// The offsets are: aload_0 at 0, invokevirtual at 1, jsr at 4, return at 7, astore_1 at 8,
		// jsr at 9, aload_1 at 12, athrow at 13, astore_2 at 14. A jsr offset counts from the
		// jsr's own address, so 4 + 10 and 9 + 5 both reach the subroutine at 14.
		codeTryFinally.addBytecode(42); // aload_0
		codeTryFinally.addMethodOpBytecode(182, // invokevirtual
									classFile.getName(), "tryItOut", "()V");
		codeTryFinally.addShortOpBytecode(168, 10); // jsr
		codeTryFinally.addBytecode(177); // return
		// On the handler path, the exception is kept in local 1 while the subroutine runs, then
		// thrown again.
		codeTryFinally.addBytecode(76); // astore_1
		codeTryFinally.addShortOpBytecode(168, 5); // jsr
		codeTryFinally.addBytecode(43); // aload_1
		codeTryFinally.addBytecode(191); // athrow
		// The subroutine saves the return address that jsr pushed into local 2, which ret 2 reads
		// after wrapItUp.
		codeTryFinally.addBytecode(77); // astore_2
		codeTryFinally.addBytecode(42); // aload_0
		codeTryFinally.addMethodOpBytecode(182, // invokevirtual
			classFile.getName(), "wrapItUp", "()V");
		codeTryFinally.addByteOpBytecode(169, 2); // ret
		// The three locals are this, the caught exception, and the return address.
		codeTryFinally.setMaxLocals(3);
		codeTryFinally.setMaxStack(2);
		codeTryFinally.setExceptionHandlers(new JExceptionHandler[] { handlerEx });
		
		JCodeAttribute codeMain = (JCodeAttribute) rep.create(JCodeAttribute.class);
		codeMain.setConstantPool(cp);
		// dup leaves two references: invokespecial uses one for the constructor and invokevirtual
		// the other, so the stack peaks at 2.
		codeMain.addClassOpBytecode(187, // new
			classFile.getName());
		codeMain.addBytecode(89); // dup
		codeMain.addMethodOpBytecode(183, // invokespecial
			classFile.getName(), "<init>", "()V");
		codeMain.addMethodOpBytecode(182, // invokevirtual
			classFile.getName(), "tryFinally", "()V");
		codeMain.addBytecode(177); // return
		codeMain.setMaxLocals(1);
		codeMain.setMaxStack(2);
		
		classFile.addMethod("tryFinally", "()V", Modifier.PUBLIC, new JAttribute[] { codeTryFinally, eattr });
		classFile.addMethod("tryItOut", "()V", Modifier.PUBLIC, new JAttribute[] { codeVoid, eattr });
		classFile.addMethod("wrapItUp", "()V", Modifier.PUBLIC, new JAttribute[] { codeVoid });
		classFile.addMethod("main", "([Ljava/lang/String;)V", Modifier.PUBLIC | Modifier.STATIC, new JAttribute[] { codeMain, eattr });

		save(classFile);
	}
	
	/**
	 * Writes to the current working directory and overwrites any existing file with that name.
	 */
	static void save(JClassFile classFile) throws IOException {
		String classname = classFile.getName() + ".class";
		FileOutputStream fos = new FileOutputStream(classname);
		JClassFileOutputStream out = new JClassFileOutputStream(fos);
		classFile.writeItem(out);
		out.close();
		System.out.println(classname + " was generated");
	}

	public static void main(String[] args) throws IOException {
		generateExample1();
	}
}
