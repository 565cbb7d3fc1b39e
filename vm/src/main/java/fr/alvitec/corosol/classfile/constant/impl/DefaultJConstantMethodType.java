package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * CONSTANT_MethodType (Java 7): the index of a method descriptor. Kept so that newer class files
 * read and write back unchanged.
 */
public class DefaultJConstantMethodType extends AbstractJConstant {

    /**
     * There is no setter, so this only ever holds the value read from the file.
     */
    private int descriptorIndex;

    public DefaultJConstantMethodType() {
        super(JConstantPool.CONSTANT_METHODTYPE, 1);
    }

    public void readItem(JClassFileInput in) throws IOException {
        descriptorIndex = in.readUnsignedShort();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        out.writeShort(descriptorIndex);
    }

    public String toString() {
        // The descriptor text is looked up in the pool on each call, not stored.
        return getTagName() + " : " + getUtf8(descriptorIndex);
    }

}
