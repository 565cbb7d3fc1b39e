/*
 * Builds a proxy class file that names the source class as its superclass and implements JProxy.
 * The proxy gets each of the source's constants, a private JClassInstance field named instance,
 * and public constructors that store a leading JClassInstance argument in that field before
 * calling the matching super constructor. Each source method that is not native, abstract, static
 * or final, and reaches no private static field or private method of the source, is copied with
 * its code rewritten by DefaultJMetaTransformer. The inherited addJProxyClassMethods adds the
 * JProxy methods last.
 */
package fr.alvitec.corosol.component.proxy.impl;

import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.bytecode.JBytecodeParser;
import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.constant.JConstant;
import fr.alvitec.corosol.classfile.constant.JConstantMemberref;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.component.Descriptor;
import fr.alvitec.corosol.component.proxy.JMetaTransformer;

import java.lang.reflect.Modifier;
import java.util.Iterator;

public class JCIProxyClassFileFactory extends AbstractJClassFileProxyFactory {
		
	
	public JClassFile createProxyClassfile(JClassFile source) {
		
		JClassFile proxy = (JClassFile)repository.create(JClassFile.class);
		
		JConstantPool proxyCpool = proxy.getConstantPool();
		JConstantPool cpool = source.getConstantPool();
		
		// Copied Code attributes below refer to constants, so each source constant is added to the
		// proxy's pool in the source's order.
		JConstant[] constants = cpool.getConstants();		
		for(int i=0; i<constants.length; i++) {
			proxyCpool.addConstant(constants[i]);
		}
		proxy.setConstantPool(proxyCpool);
		
		proxy.setName(getProxyName(source.getName()));
		proxy.setSuperclassName(source.getName());
		
		proxy.addInterface("fr/alvitec/corosol/component/proxy/JProxy");
		
		proxy.setAccessFlags(Modifier.PUBLIC);
		
		setSuperclass(proxy, source);
		
		String classInstance = "fr/alvitec/corosol/component/JClassInstance";
		// The constructors built just above fill this field from their first argument; the handle
		// is passed on to addJProxyClassMethods at the end.
		JClassMember field = proxy.addField("instance", "L"+classInstance+";", Modifier.PRIVATE, new JAttribute[0]);
		
		JClassMember[] methods = source.getDeclaredMethods();
		
		int len = methods.length;
		for(int i=0; i<len; i++) {
			String methodName = methods[i].getName();
			String methodDesc = methods[i].getDescriptor();
			if(proxy.getDeclaredMethod(methodName, methodDesc) == null) {
				int modifiers = methods[i].getAccessFlags();
				// Native and abstract methods carry no Code attribute, and static or final methods
				// cannot be overridden by this subclass proxy, nor can code that reaches the source's
				// private members run in it.
				if(!Modifier.isNative(modifiers) && !Modifier.isAbstract(modifiers)
						&& !Modifier.isStatic(modifiers) && !Modifier.isFinal(modifiers)
						&& !usesPrivateMember(source, (JCodeAttribute)methods[i].getAttribute("Code"))) {
					// usesPrivateMember is reached only once the native and abstract tests pass,
					// so it is never handed their absent Code attribute; the copy keeps the source
					// method's access flags.
					JClassMember m = proxy.addMethod(methodName, methodDesc, modifiers, new JAttribute[0]);
					
					// setProxyCode reads this copied attribute back from the method and replaces
					// it with the transformed one.
					m.addAttribute(methods[i].getAttribute("Code"));
					setProxyCode(m);					
				}
			}
		}
		
		// Added after the copy loop, so the getDeclaredMethod check above never sees the JProxy
		// methods.
		addJProxyClassMethods(proxy, classInstance, field);
		
		return proxy;
	}

	/**
	 * Whether the code gets, puts or invokes a private member of the source class (getfield and
	 * putfield are rewritten, so only static fields count).
	 */
	private boolean usesPrivateMember(JClassFile source, JCodeAttribute code) {
		JBytecodeParser parser = (JBytecodeParser)repository.create(JBytecodeParser.class);
		byte[] bytecode = code.getByteCode();
		parser.fillInput(bytecode, 0, bytecode.length);
		byte[] operands = new byte[2];
		while(parser.hasMoreOpcode()) {
			int opcode = parser.nextOpcode();
			// 178 and 179 are getstatic and putstatic, and 182 to 185 are the four invokes.
			if(opcode == 178 || opcode == 179 || (opcode >= 182 && opcode <= 185)) { // getstatic .. invokeinterface
				parser.readOperands(operands, 0, 2);
				// Big-endian unsigned index: bytes 0x01 0x2C give 256 + 44 = 300, and the 0xff
				// masks keep a byte such as 0x80 from turning negative.
				int index = ((operands[0] & 0xff) << 8) | (operands[1] & 0xff);
				JConstantMemberref ref = (JConstantMemberref)source.getConstantPool().getConstant(index);
				if(ref.getClassName().equals(source.getName())) {
					JClassMember member = opcode < 180
						? source.getDeclaredField(ref.getName())
						: source.getDeclaredMethod(ref.getName(), ref.getDescriptor());
					if(member != null && Modifier.isPrivate(member.getAccessFlags())) {
						return true;
					}
				}
			}
		}
		return false;
	}

	private void setProxyCode(JClassMember method) {
		
		JCodeAttribute code = (JCodeAttribute)method.getAttribute("Code");
		method.removeAttribute("Code");
		
		JMetaTransformer transformer = new DefaultJMetaTransformer();
		JCodeAttribute newCode = transformer.metaTransform(code);
		
		method.addAttribute(newCode);
	}

	/**
	 * Private and package-private constructors get no counterpart in the proxy.
	 */
	private void setSuperclass(
		JClassFile classfile,
		JClassFile superclass
	) {
		JConstantPool cpool = classfile.getConstantPool();
		
		String superclassName = superclass.getName();
		JClassMember[] constructors = superclass.getDeclaredConstructors();

		classfile.removeDefaultConstructor();

		for(int i=0; i<constructors.length; i++) {
			int modifiers = constructors[i].getAccessFlags();
			if(Modifier.isProtected(modifiers) || Modifier.isPublic(modifiers)) {
				
				JCodeAttribute codeAttribute = (JCodeAttribute)repository.create(JCodeAttribute.class);
				codeAttribute.setConstantPool(cpool);
				
				codeAttribute.addBytecode(42); // aload_0
				codeAttribute.addBytecode(43); // aload_1
				codeAttribute.addFieldOpBytecode(181, classfile.getName(), "instance", "Lfr/alvitec/corosol/component/JClassInstance;"); // putfield
				codeAttribute.addBytecode(42); // aload_0
					
				// Source parameters start at slot 2, after this and the JClassInstance; nbParam
				// counts slots and grows by two for long and double.
				int loadIndex = 2;
				int nbParam = 2;
				
				String descriptor = constructors[i].getDescriptor();
				
				Iterator iterator = Descriptor.parseParameter(descriptor);
				while(iterator.hasNext()) {
					String desc = (String)iterator.next();
					Integer val = (Integer)loadMap.get(desc);
					// A descriptor with no loadMap entry, such as an object or array type, is
					// loaded with aload.
					int opcode = val==null?25:val.intValue(); // aload by default
																										
					codeAttribute.addByteOpBytecode(opcode, loadIndex++);
					nbParam++;
					// long and double take two local slots
					if(desc.equals("J") || desc.equals("D")) {
						loadIndex++;
						nbParam++;
					}
				}
				
				codeAttribute.addMethodOpBytecode(183, superclassName, constructors[i].getName(), descriptor); // invokespecial
				codeAttribute.addBytecode(177); // return
				
				// The JClassInstance is prepended to the source arguments, so (IJ)V becomes
				// (Lfr/alvitec/corosol/component/JClassInstance;IJ)V.
				String newDesc = "(Lfr/alvitec/corosol/component/JClassInstance;"+descriptor.substring(1);
				
				// For a source (IJ)V: iload 2, then lload 3 using slots 3 and 4, giving nbParam 5;
				// the stack peaks at 4 words before invokespecial (this, the int, two for the
				// long), within max stack 5.
				codeAttribute.setMaxLocals(nbParam);
				codeAttribute.setMaxStack(nbParam);
				
				classfile.addConstructor(newDesc, Modifier.PUBLIC, new JAttribute[] {codeAttribute});
			}
			
			classfile.setSuperclassName(superclass.getName());			
		}		
	}
	
}
