/*
 * Static helpers that read and write a field of the JClassInstance behind a JProxy, the field
 * being named by a Fieldref index into the constant pool of that instance's class. There is one
 * getter and one setter per primitive type plus a pair for objects, and each call resolves the
 * Fieldref anew through the virtual machine's JClassLoader, with nothing cached. Object values
 * cross between host and virtual machine: get unwraps the stored JHeapObject into its native
 * object, and set wraps the given object through JReferenceManager.
 */
package fr.alvitec.corosol.component.proxy.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.classfile.constant.JConstantFieldref;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JField;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JObject;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.proxy.JProxy;

public class JFieldHelper implements JObject {

	/**
	 * The index is looked up in the instance's class pool, not the proxy's, and the field is
	 * resolved by the Fieldref's name and class name alone, its descriptor unused. The mask
	 * restores the unsigned index: sipush 0x8000 arrives as -32768, and -32768 & 0xFFFF gives
	 * 32768. A constant there that is not a Fieldref makes the cast throw ClassCastException.
	 */
	private static JField getField(JClassInstance instance, int index) {
		JClass type = instance.getType();
		JConstantPool cpool = type.getConstantPool();
		
		// sipush pushed the index signed: an index above 32767 comes back negative
		JConstantFieldref constant = (JConstantFieldref)cpool.getConstant(index & 0xFFFF);
		
		JVirtualMachine jvm = Corosol.getVirtualMachine();
		JClassLoader loader = (JClassLoader)jvm.getComponent(JClassLoader.class);
		return loader.resolveField(null, constant.getName(), constant.getClassName());
	}
		
	/**
	 * The proxy's object must be a JClassInstance, or the cast throws ClassCastException. A field
	 * holding no heap object reads as null.
	 */
	public static Object get(JProxy proxy, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		JHeapObject object = instance.getObject(field);
		
		return object==null?null:object.getNativeObject();		
	}
	
	/**
	 * The primitive getters all follow this pattern, differing only in the JClassInstance accessor
	 * for their type.
	 */
	public static int getInt(JProxy proxy, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		return instance.getInt(field);		
	}

	public static long getLong(JProxy proxy, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		return instance.getLong(field);		
	}

	public static float getFloat(JProxy proxy, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		return instance.getFloat(field);		
	}

	public static double getDouble(JProxy proxy, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		return instance.getDouble(field);		
	}

	public static boolean getBoolean(JProxy proxy, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		return instance.getBoolean(field);		
	}

	public static byte getByte(JProxy proxy, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		return instance.getByte(field);		
	}

	public static char getChar(JProxy proxy, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		return instance.getChar(field);		
	}

	public static short getShort(JProxy proxy, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		return instance.getShort(field);		
	}
	
	/**
	 * Every setter takes proxy, value, index in that order, so a caller pushes the index after the
	 * value. The object is stored as the JHeapObject that JReferenceManager wraps it into.
	 */
	public static void set(JProxy proxy, Object obj, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
				
		JVirtualMachine jvm = Corosol.getVirtualMachine();
		JReferenceManager referenceManager = (JReferenceManager)jvm.getComponent(JReferenceManager.class);
		instance.setObject(field, referenceManager.wrapNativeObject(obj));
	}
	
	/**
	 * Primitive setters hand the value unchanged to the JClassInstance setter of the same type.
	 */
	public static void setInt(JProxy proxy, int value, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		instance.setInt(field, value);		
	}

	public static void setLong(JProxy proxy, long value, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		instance.setLong(field, value);		
	}

	public static void setFloat(JProxy proxy, float value, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		instance.setFloat(field, value);		
	}

	public static void setDouble(JProxy proxy, double value, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		instance.setDouble(field, value);		
	}

	public static void setBoolean(JProxy proxy, boolean value, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		instance.setBoolean(field, value);		
	}

	public static void setByte(JProxy proxy, byte value, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		instance.setByte(field, value);		
	}

	public static void setChar(JProxy proxy, char value, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		instance.setChar(field, value);		
	}

	public static void setShort(JProxy proxy, short value, int index) {
		JClassInstance instance = (JClassInstance)proxy.getObject();
		
		JField field = getField(instance, index);
		
		instance.setShort(field, value);		
	}

}
