/*
 * Base for factories that generate proxy class files. The constructor fetches a class file loader
 * from the implementation repository and fills a table of primitive load opcodes, and subclasses
 * supply createProxyClassfile. Each helper builds a Code attribute against the proxy's constant
 * pool. getGetCode and getSetCode back the JProxy getObject and setObject methods, which
 * addJProxyClassMethods attaches. getToStringCode and getClassCode forward a call to the proxied
 * object held in a field of the proxy.
 */
package fr.alvitec.corosol.component.proxy.impl;

import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.JClassFileLoader;
import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.lang.reflect.Modifier;
import java.util.HashMap;
import java.util.Map;

abstract class AbstractJClassFileProxyFactory {

	protected JClassFileLoader loader;

	protected JImplementationRepository repository = JImplementationRepository
			.getInstance();

	/** Maps a primitive type descriptor to its load opcode */
	protected Map loadMap;

	protected AbstractJClassFileProxyFactory() {
		this.loader = (JClassFileLoader) repository
				.create(JClassFileLoader.class);
		// Boolean, byte, char and short share iload because the JVM keeps them in int-sized
		// locals; long and double each take their own opcode.
		Map loadMap = new HashMap();
		loadMap.put("Z", new Integer(21)); // iload
		loadMap.put("B", new Integer(21)); // iload
		loadMap.put("C", new Integer(21)); // iload
		loadMap.put("D", new Integer(24)); // dload
		loadMap.put("F", new Integer(23)); // fload
		loadMap.put("I", new Integer(21)); // iload
		loadMap.put("J", new Integer(22)); // lload
		loadMap.put("S", new Integer(21)); // iload
		this.loadMap = loadMap;
	}
	
	/**
	 * Builds the class file of the proxy for the given class or interface.
	 */
	public abstract JClassFile createProxyClassfile(JClassFile source);

	/**
	 * Drops the package part of an internal name: "a/b/Foo" gives "FooProxy", and a name with no
	 * slash, "Foo", gives "FooProxy" too.
	 */
	protected String getProxyName(String target) {
		int end = target.lastIndexOf('/') ;
		return end == -1 
			? target + "Proxy" 
			: target.substring(end + 1) + "Proxy";
	}
	
	protected JCodeAttribute getGetCode(JClassFile classfile, JClassMember field) {
		JCodeAttribute code = (JCodeAttribute) repository.create(JCodeAttribute.class);
		// One stack slot holds this and then the field's value; local 0 is this, as getObject
		// takes no argument.
		code.setMaxStack(1);
		code.setMaxLocals(1);
		code.setConstantPool(classfile.getConstantPool());
		
		code.addBytecode(42); // aload_0
		code.addFieldOpBytecode(180, classfile.getName(), field.getName(), field.getDescriptor()); // getfield
		code.addBytecode(176); // areturn
		
		return code;
	}
	
	protected JCodeAttribute getSetCode(JClassFile classfile, String checkClass, JClassMember field) {
		JCodeAttribute code = (JCodeAttribute) repository.create(JCodeAttribute.class);
		// Locals 0 and 1 hold this and the argument, and both are on the stack when putfield runs.
		code.setMaxStack(2);
		code.setMaxLocals(2);
		code.setConstantPool(classfile.getConstantPool());
		
		
		code.addBytecode(42); // aload_0
		code.addBytecode(43); // aload_1
		
		// The Object argument is cast to checkClass so putfield gets a value of that type; an
		// object of another type makes the generated method throw ClassCastException.
		code.addClassOpBytecode(192, checkClass); // checkcast
		code.addFieldOpBytecode(181, classfile.getName(), field.getName(), field.getDescriptor()); // putfield
		code.addBytecode(177); // return
		
		return code;
	}
	
	protected JCodeAttribute getToStringCode(JClassFile proxy, JClassFile source, JClassMember field) {
		JCodeAttribute code = (JCodeAttribute) repository.create(JCodeAttribute.class);
		code.setMaxStack(1);
		code.setMaxLocals(1);
		code.setConstantPool(proxy.getConstantPool());
		
		
		code.addBytecode(42); // aload_0
		// The proxied object read from the field becomes the receiver of the forwarded call, and
		// the call's result replaces it, so the stack never exceeds one slot.
		code.addFieldOpBytecode(180, proxy.getName(), field.getName(), field.getDescriptor()); // getfield
		
		String desc = "()Ljava/lang/String;";
		String name = "toString";
		String target = source.getName();
		// An interface's methods are called through invokeinterface; a class uses invokevirtual
		// (182).
		boolean isInterface = Modifier.isInterface(source.getAccessFlags());
		if(isInterface)
			code.addInvokeinterface(target, name, desc);
		else
			code.addMethodOpBytecode(182, target, name, desc); // invokevirtual
		
		code.addBytecode(176); // areturn
		return code;
	}

	protected JCodeAttribute getClassCode(JClassFile proxy, JClassFile source, JClassMember field) {
		JCodeAttribute code = (JCodeAttribute) repository.create(JCodeAttribute.class);
		code.setMaxStack(1);
		code.setMaxLocals(1);
		code.setConstantPool(proxy.getConstantPool());
		
		
		code.addBytecode(42); // aload_0
		code.addFieldOpBytecode(180, proxy.getName(), field.getName(), field.getDescriptor()); // getfield
		
		String desc = "()Ljava/lang/Class;";
		String name = "getClass";
		String target = source.getName();
		boolean isInterface = Modifier.isInterface(source.getAccessFlags());
		if(isInterface)
			code.addInvokeinterface(target, name, desc);
		else
			code.addMethodOpBytecode(182, target, name, desc); // invokevirtual
		
		code.addBytecode(176); // areturn
		return code;
	}

	protected void addJProxyClassMethods(JClassFile proxy, String source, JClassMember field) {
		JCodeAttribute getObjectCode = getGetCode(proxy, field);
		JCodeAttribute setObjectCode = getSetCode(proxy, source, field);
		
		proxy.addMethod("getObject", "()Ljava/lang/Object;",
				Modifier.PUBLIC, new JAttribute[] { getObjectCode });
		proxy.addMethod("setObject", "(Ljava/lang/Object;)V",
				Modifier.PUBLIC, new JAttribute[] { setObjectCode });
		JConstantPool cpool = proxy.getConstantPool();
		// Class file attributes are named by Utf8 entries of the constant pool, so the name Code
		// of the attributes just attached is added here.
		cpool.addConstantUtf8("Code");
		cpool.addConstantUtf8("Exceptions");
		
		
	}

}
