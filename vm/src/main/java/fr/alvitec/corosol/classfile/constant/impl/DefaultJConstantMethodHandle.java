package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * CONSTANT_MethodHandle (Java 7): a reference kind and the index of a member reference. Kept so
 * that newer class files read and write back unchanged.
 */
public class DefaultJConstantMethodHandle extends AbstractJConstant {

    private int referenceKind;

    private int referenceIndex;

    /**
     * There are no accessors. The two values are only read, written back and shown in toString.
     */
    public DefaultJConstantMethodHandle() {
        super(JConstantPool.CONSTANT_METHODHANDLE, 1);
    }

    public void readItem(JClassFileInput in) throws IOException {
        // The kind byte comes before the two-byte index, in the same order writeItem uses.
        referenceKind = in.readUnsignedByte();
        referenceIndex = in.readUnsignedShort();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        out.write(referenceKind);
        out.writeShort(referenceIndex);
    }

    public String toString() {
        return getTagName() + " : " + referenceKind + " #" + referenceIndex;
    }

}
