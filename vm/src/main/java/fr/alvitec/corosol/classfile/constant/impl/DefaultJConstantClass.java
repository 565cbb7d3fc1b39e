/*
 * Holds a CONSTANT_Class entry as the pool index of its name. readItem fills that index from two
 * unsigned bytes, writeItem emits the tag byte and then the same index, and getClassName resolves
 * the index through the pool held by the base class.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantClass;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * CONSTANT_Class; the name is looked up in the pool on each call.
 */
public class DefaultJConstantClass extends AbstractJConstant implements JConstantClass {

    /**
     * Pool index of the Utf8 entry holding the class name; it is 0 to 65535 when read.
     */
    private int nameIndex;

    public DefaultJConstantClass() {
        super(JConstantPool.CONSTANT_CLASS, 1);
    }

    /**
     * Builds an entry tied to a pool without reading one; this() sets the tag and the single pool
     * index first.
     */
    public DefaultJConstantClass(JConstantPool constantPool, int nameIndex) {
        this();
        this.constantPool = constantPool;
        this.nameIndex = nameIndex;
    }

    public String getClassName() {
        return getUtf8(nameIndex);
    }

    public int getNameIndex() {
        return nameIndex;
    }

    public void setNameIndex(int nameIndex) {
        this.nameIndex = nameIndex;
    }

    public void readItem(JClassFileInput in) throws IOException {
        nameIndex = in.readUnsignedShort();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        out.writeShort(nameIndex);
    }

    public String toString() {
        return getTagName() + " : " + getClassName();
    }

}
