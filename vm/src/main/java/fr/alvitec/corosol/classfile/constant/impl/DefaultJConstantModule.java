package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;

import java.io.IOException;

/**
 * CONSTANT_Module (Java 9, module-info only): the index of a name. Kept so that newer class
 * files read and write back unchanged.
 */
public class DefaultJConstantModule extends AbstractJConstant {

    private int nameIndex;

    public DefaultJConstantModule() {
        super(JConstantPool.CONSTANT_MODULE, 1);
    }

    /**
     * Lets DefaultJConstantPackage reuse this layout under its own tag.
     */
    protected DefaultJConstantModule(int tag) {
        super(tag, 1);
    }

    public void readItem(JClassFileInput in) throws IOException {
        // A two-byte name index. There is no setter, so it only comes from the file.
        nameIndex = in.readUnsignedShort();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        out.writeShort(nameIndex);
    }

    public String toString() {
        return getTagName() + " : " + getUtf8(nameIndex);
    }

}
