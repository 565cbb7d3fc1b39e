/*
 * Holds a CONSTANT_NameAndType as two Utf8 pool indices, name and then descriptor, and readItem
 * and writeItem keep that order. getName and getDescriptor resolve the indices through the pool on
 * each call, so changing an index through a setter changes the returned strings at once.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantNameAndType;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * CONSTANT_NameAndType; name and descriptor are looked up in the pool on each call.
 */
public class DefaultJConstantNameAndType extends AbstractJConstant implements JConstantNameAndType {

    /**
     * Pool index of the Utf8 entry with the member name; it is 0 to 65535 when read.
     */
    private int nameIndex;

    /**
     * Pool index of the Utf8 entry with the field or method descriptor.
     */
    private int descriptorIndex;

    public DefaultJConstantNameAndType() {
        super(JConstantPool.CONSTANT_NAMEANDTYPE, 1);
    }

    public String getName() {
        return getUtf8(nameIndex);
    }

    public String getDescriptor() {
        return getUtf8(descriptorIndex);
    }

    public int getNameIndex() {
        return nameIndex;
    }

    public void setNameIndex(int nameIndex) {
        this.nameIndex = nameIndex;
    }

    public int getDescriptorIndex() {
        return descriptorIndex;
    }

    public void setDescriptorIndex(int descriptorIndex) {
        this.descriptorIndex = descriptorIndex;
    }

    public void readItem(JClassFileInput in) throws IOException {
        nameIndex = in.readUnsignedShort();
        descriptorIndex = in.readUnsignedShort();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        out.writeShort(nameIndex);
        out.writeShort(descriptorIndex);
    }

    public String toString() {
        // Prints the tag name and then both resolved strings, such as main and
        // ([Ljava/lang/String;)V separated by a space.
        return getTagName() + " : " + getName() + " " + getDescriptor();
    }

}
