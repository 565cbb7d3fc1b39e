package fr.alvitec.corosol.classfile.constant;

import fr.alvitec.corosol.classfile.JClassFileItem;

/**
 * The constant pool of a class file, indexed as in the file (from 1, Long and Double taking two
 * indices). The add methods reuse an equal entry when there is one and give its index.
 */
public interface JConstantPool extends JClassFileItem {

    /**
     * Tag values as they appear in the class file.
     */
    public static final int CONSTANT_UTF8 = 1;

    public static final int CONSTANT_INTEGER = 3;

    public static final int CONSTANT_FLOAT = 4;

    public static final int CONSTANT_LONG = 5;

    public static final int CONSTANT_DOUBLE = 6;

    public static final int CONSTANT_CLASS = 7;

    public static final int CONSTANT_STRING = 8;

    public static final int CONSTANT_FIELDREF = 9;

    public static final int CONSTANT_METHODREF = 10;

    public static final int CONSTANT_INTERFACEMETHODREF = 11;

    public static final int CONSTANT_NAMEANDTYPE = 12;

    public static final int CONSTANT_METHODHANDLE = 15;

    public static final int CONSTANT_METHODTYPE = 16;

    public static final int CONSTANT_DYNAMIC = 17;

    public static final int CONSTANT_INVOKEDYNAMIC = 18;

    public static final int CONSTANT_MODULE = 19;

    public static final int CONSTANT_PACKAGE = 20;

    /**
     * Appends the constant, even when an equal one exists, and gives its index.
     */
    public int addConstant(JConstant constant);

    public int addConstantUtf8(String string);

    public int addConstantString(String string);

    /**
     * className is in internal form, e.g. "java/lang/String".
     */
    public int addConstantClass(String className);

    public int addConstantFieldref(String className, String name, String desc);

    public int addConstantMethodref(String className, String name, String desc);

    public int addConstantInterfaceMethodref(String className, String name, String desc);

    public int addConstantNameAndType(String name, String descriptor);

    public int addConstantInteger(int intValue);

    public int addConstantFloat(float floatValue);

    public int addConstantLong(long longValue);

    public int addConstantDouble(double doubleValue);

    /**
     * The class-file constant_pool_count: one more than the highest index.
     */
    public int length();

    /**
     * Indices start at 1; 0 and the slot after a Long or Double hold no constant.
     */
    public JConstant getConstant(int index);

    /**
     * Every constant in index order, without the unused slots.
     */
    public JConstant[] getConstants();

}
