/*
 * Builds a delegating proxy class file for a source class or interface. The proxy implements
 * JProxy, keeps the target in a private field named component typed as the source, and gives each
 * collected method a public body that forwards the call and its arguments to that field and
 * returns the result. An interface source is also implemented by the proxy, which takes methods
 * from the whole super-interface tree and gets a public default constructor and a generated
 * toString. A class source gives its public, non-static, non-final methods up the superclass
 * chain, and constructors mirroring its public and protected ones.
 */
package fr.alvitec.corosol.component.proxy.impl;

import fr.alvitec.corosol.classfile.JClassFile;
import fr.alvitec.corosol.classfile.attribute.JAttribute;
import fr.alvitec.corosol.classfile.attribute.JCodeAttribute;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.member.JClassMember;
import fr.alvitec.corosol.component.Descriptor;

import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

public class JVMCProxyClassFileFactory extends AbstractJClassFileProxyFactory {

	/**
	 * Maps a return-type descriptor to its return opcode; object and array types have no entry and
	 * get areturn in getCode.
	 */
	private Map returnMap;
	
	public JVMCProxyClassFileFactory() {
		Map returnMap = new HashMap();
		// boolean, byte, char, short and int all return with ireturn, as the JVM carries them as
		// int on the stack.
		returnMap.put("Z", new Integer(172)); // ireturn
		returnMap.put("B", new Integer(172)); // ireturn
		returnMap.put("C", new Integer(172)); // ireturn
		returnMap.put("D", new Integer(175)); // dreturn
		returnMap.put("F", new Integer(174)); // freturn
		returnMap.put("I", new Integer(172)); // ireturn
		returnMap.put("J", new Integer(173)); // lreturn
		returnMap.put("S", new Integer(172)); // ireturn
		returnMap.put("V", new Integer(177)); // return

		this.returnMap = returnMap;
	}
	
	public JClassFile createProxyClassfile(JClassFile source) {
		int modifiers = source.getAccessFlags();
		boolean isInterface = Modifier.isInterface(modifiers);
		
		JClassFile proxyCf = (JClassFile)repository.create(JClassFile.class);
		
		proxyCf.setName(getProxyName(source.getName()));
		proxyCf.addInterface("fr/alvitec/corosol/component/proxy/JProxy");
		if(isInterface) proxyCf.addInterface(source.getName());
		proxyCf.setAccessFlags(Modifier.PUBLIC);

		JClassMember field = proxyCf.addField("component", "L"+source.getName()+";", Modifier.PRIVATE, new JAttribute[0]);
		
		JClassMember[] methods = isInterface?getInterfaceMethods(source):getSuperclassMethods(source);
		
		int len = methods.length;
		for(int i=0; i<len; i++) {
			JCodeAttribute code = getCode(proxyCf, methods[i], source, field);
			JAttribute[] attributes = new JAttribute[]{code};
			proxyCf.addMethod(methods[i].getName(), methods[i].getDescriptor(), Modifier.PUBLIC, attributes);
		}

		if(isInterface) {
			proxyCf.addDefaultConstructor(Modifier.PUBLIC);
		} else {
			setSuperclass(proxyCf, source);
		}
		
		addJProxyClassMethods(proxyCf, source.getName(), field);
		
		if(isInterface) {
			JCodeAttribute toStringCode = getToStringCode(proxyCf, source, field);
			proxyCf.addMethod("toString", "()Ljava/lang/String;", Modifier.PUBLIC, new JAttribute[] {toStringCode});
		}
		
		return proxyCf;
	}

	private JClassMember[] getInterfaceMethods(JClassFile classfile) {
		ArrayList list = new ArrayList();
		
		Set set = new HashSet();
		JClassMember[] methods = classfile.getDeclaredMethods();
		for(int i=0; i<methods.length; i++) {
			list.add(methods[i]);
			set.add(methods[i].getName()+methods[i].getDescriptor());
		}
		
		String[] interfaceNames = classfile.getInterfaceNames();
		for(int i=0; i<interfaceNames.length; i++) {
			JClassFile c = loader.loadClassFile(interfaceNames[i]);
			
			JClassMember[] remain = getInterfaceMethods(c);
			for(int j=0; j<remain.length; j++) {
				String key = remain[j].getName()+remain[j].getDescriptor();
				// add gives false for a method that another super-interface already brought
				if(set.add(key)) {
					list.add(remain[j]);
				}				
			}
		}

		return (JClassMember[])list.toArray(new JClassMember[0]);		
	}

	/**
	 * Collects only public, non-static, non-final methods, walking up until a class has no
	 * superclass name. A subclass method, final ones included, hides a superclass one with the same
	 * name and descriptor.
	 */
	private JClassMember[] getSuperclassMethods(JClassFile classfile) {
		ArrayList list = new ArrayList();
		
		Set set = new HashSet();
		JClassMember[] methods = classfile.getDeclaredMethods();
		for(int i=0; i<methods.length; i++) {
			int accessFlags = methods[i].getAccessFlags();
			if(Modifier.isPublic(accessFlags) && !Modifier.isStatic(accessFlags)) {
				if(!Modifier.isFinal(accessFlags)) list.add(methods[i]);
				// Final methods are not proxied, but their keys still enter set, which hides
				// same-signature superclass methods.
				set.add(methods[i].getName()+methods[i].getDescriptor());
			}
		}
		
		String superclassName = classfile.getSuperclassName();
		if(superclassName != null) {
			JClassFile superclass = loader.loadClassFile(superclassName);
			
			// For a class declaring public final close()V over a superclass with public close()V,
			// close()V is already in set, so neither version is proxied.
			JClassMember[] remain = getSuperclassMethods(superclass);
			for(int j=0; j<remain.length; j++) {
				String key = remain[j].getName()+remain[j].getDescriptor();
				if(!set.contains(key)) {
					list.add(remain[j]);
				}				
			}
		}

		return (JClassMember[])list.toArray(new JClassMember[0]);		
	}

	/**
	 * Builds a body that loads this.component, pushes each argument from its slot, and calls the
	 * same name and descriptor on the source type: invokeinterface for an interface, invokevirtual
	 * for a class. It then returns with the opcode for the return type.
	 */
	private JCodeAttribute getCode(
		JClassFile proxy,
		JClassMember method,
		JClassFile source,
		JClassMember field
	) {
		JCodeAttribute codeAttribute = (JCodeAttribute)repository.create(JCodeAttribute.class);
		codeAttribute.setConstantPool(proxy.getConstantPool());
		
		codeAttribute.addBytecode(42); // aload_0
		codeAttribute.addFieldOpBytecode(180, proxy.getName(), field.getName(), field.getDescriptor()); // getfield
			
		// getfield has replaced this with the component, and arguments start at slot 1; nbParam
		// counts slots and serves as both max locals and max stack, because at the call the stack
		// holds the component plus the same argument words.
		int nbParam = 1;
		int loadIndex = 1;
		
		String descriptor = method.getDescriptor();
		
		Iterator iterator = Descriptor.parseParameter(descriptor);
		while(iterator.hasNext()) {
			String desc = (String)iterator.next();
			Integer val = (Integer)loadMap.get(desc);
			int opcode = val==null?25:val.intValue(); // aload by default
																								
			codeAttribute.addByteOpBytecode(opcode, loadIndex++);
			nbParam++;
			// long and double take two local slots
			if(desc.equals("J") || desc.equals("D")) {
				loadIndex++;
				nbParam++;
			}
		}
		
		String returnType = Descriptor.parseReturnType(descriptor);
		Integer val = (Integer)returnMap.get(returnType);
		int returnOpcode = val==null?176:val.intValue(); // areturn by default
		
		String targetClass = source.getName();
		boolean isInterface = Modifier.isInterface(source.getAccessFlags());
		
		if(isInterface) {
			codeAttribute.addInvokeinterface(targetClass, method.getName(), descriptor);
		} else {
			codeAttribute.addMethodOpBytecode(182, targetClass, method.getName(), descriptor); // invokevirtual
		}
		codeAttribute.addBytecode(returnOpcode);
		codeAttribute.setMaxStack(nbParam);
		codeAttribute.setMaxLocals(nbParam);		
		
		return codeAttribute;
	}
	
	/**
	 * Gives the proxy one public constructor per public or protected source constructor, with the
	 * same descriptor, passing every argument from slot 1 on to the matching super constructor;
	 * private and package-private ones are skipped.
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
					
				int loadIndex = 1;
				int nbParam = 1;
				
				String descriptor = constructors[i].getDescriptor();
				
				Iterator iterator = Descriptor.parseParameter(descriptor);
				while(iterator.hasNext()) {
					String desc = (String)iterator.next();
					Integer val = (Integer)loadMap.get(desc);
					int opcode = val==null?25:val.intValue(); // aload by default
																										
					codeAttribute.addByteOpBytecode(opcode, loadIndex++);
					nbParam++;
					// long and double take two local slots
					if(desc.equals("J") || desc.equals("D")) {
						loadIndex++;
						nbParam++;
					}
				}
				
				// For (Ljava/lang/String;D)V: aload 1, then dload 2 over slots 2 and 3, giving
				// nbParam 4, so max locals and max stack are both 4 (this, the reference, two
				// words for the double).
				codeAttribute.setMaxStack(nbParam);
				codeAttribute.setMaxLocals(nbParam);
				
				codeAttribute.addMethodOpBytecode(183, superclassName, constructors[i].getName(), descriptor); // invokespecial
				codeAttribute.addBytecode(177); // return
				
				classfile.addConstructor(descriptor, Modifier.PUBLIC, new JAttribute[] {codeAttribute});
			}
			
			classfile.setSuperclassName(superclass.getName());			
		}		
	}
}
