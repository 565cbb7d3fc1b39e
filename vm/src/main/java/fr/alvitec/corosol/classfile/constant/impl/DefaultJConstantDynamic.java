/*
 * Holds a dynamic constant as two unsigned 16-bit indices, which readItem reads and writeItem
 * writes back after the tag byte in the same order. toString resolves the second index through the
 * pool and expects a NameAndType entry there. Subclasses reuse this layout by passing their own
 * tag.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantNameAndType;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * CONSTANT_Dynamic (Java 11): a bootstrap method number and a NameAndType index. Kept so that
 * newer class files read and write back unchanged.
 */
public class DefaultJConstantDynamic extends AbstractJConstant {

    /**
     * Number of a bootstrap method entry, printed after '#' rather than resolved through the pool.
     */
    private int bootstrapMethodIndex;

    private int nameAndTypeIndex;

    public DefaultJConstantDynamic() {
        super(JConstantPool.CONSTANT_DYNAMIC, 1);
    }

    /**
     * Lets a subclass keep the same two-index layout under another tag.
     */
    protected DefaultJConstantDynamic(int tag) {
        super(tag, 1);
    }

    public void readItem(JClassFileInput in) throws IOException {
        bootstrapMethodIndex = in.readUnsignedShort();
        nameAndTypeIndex = in.readUnsignedShort();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        out.writeShort(bootstrapMethodIndex);
        out.writeShort(nameAndTypeIndex);
    }

    public String toString() {
        // The cast throws ClassCastException if the index holds any other kind of entry.
        JConstantNameAndType nameAndType = (JConstantNameAndType) constantPool.getConstant(nameAndTypeIndex);
        return getTagName() + " : #" + bootstrapMethodIndex + " " + nameAndType.getName() + " "
                + nameAndType.getDescriptor();
    }

}
