package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstant;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JConstantUtf8;

/**
 * Holds a constant's tag, its length in pool indices and the pool it resolves its indices
 * through.
 */
public abstract class AbstractJConstant implements JConstant {

    /**
     * Indexed by tag. Tags 0, 2, 13 and 14 have no kind and map to null; a tag above 20 throws.
     */
    private static final String[] TAG_NAMES = { null, "CONSTANT_UTF8", null, "CONSTANT_INTEGER",
            "CONSTANT_FLOAT", "CONSTANT_LONG", "CONSTANT_DOUBLE", "CONSTANT_CLASS",
            "CONSTANT_STRING", "CONSTANT_FIELDREF", "CONSTANT_METHODREF",
            "CONSTANT_INTERFACEMETHODREF", "CONSTANT_NAMEANDTYPE", null, null,
            "CONSTANT_METHODHANDLE", "CONSTANT_METHODTYPE", "CONSTANT_DYNAMIC",
            "CONSTANT_INVOKEDYNAMIC", "CONSTANT_MODULE", "CONSTANT_PACKAGE" };

    /**
     * getUtf8 and toString need it set, either by setConstantPool or by a constructor.
     */
    protected JConstantPool constantPool;

    private int tag;

    private int length;

    /**
     * length is 1, or 2 for Long and Double.
     */
    protected AbstractJConstant(int tag, int length) {
        this.tag = tag;
        this.length = length;
    }

    public int getTag() {
        return tag;
    }

    public int getLength() {
        return length;
    }

    public JConstantPool getConstantPool() {
        return constantPool;
    }

    public void setConstantPool(JConstantPool constantPool) {
        this.constantPool = constantPool;
    }

    /**
     * The name toString starts with, e.g. "CONSTANT_UTF8".
     */
    protected String getTagName() {
        return TAG_NAMES[tag];
    }

    /**
     * The text of the Utf8 entry at index.
     */
    protected String getUtf8(int index) {
        // The entry at index must be a Utf8 constant, or the cast throws.
        return ((JConstantUtf8) constantPool.getConstant(index)).getString();
    }

}
