/*
 * A String constant that holds only the pool index of its Utf8 text and looks the text up through
 * its pool on each getString call. Until addConstant or readItem sets a pool, getString returns
 * null.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JConstantString;
import fr.alvitec.corosol.classfile.constant.JConstantUtf8;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JStackFrame;

import java.io.IOException;

public class DefaultJConstantString extends AbstractJConstant
        implements JConstantString {

    /**
     * Index of the Utf8 entry that holds the text; it is read and written as an unsigned two-byte
     * value.
     */
    private int stringIndex;

    public DefaultJConstantString() {
        super(JConstantPool.CONSTANT_STRING, 1);
    }

    public String getString() {
        if (constantPool == null)
            return null;
        return ((JConstantUtf8) constantPool.getConstant(stringIndex)).getString();
    }

    public int getStringIndex() {
        return stringIndex;
    }

    public void setStringIndex(int stringIndex) {
        this.stringIndex = stringIndex;
    }

    public void readItem(JClassFileInput in) throws IOException {
        constantPool = in.getConstantPool();
        stringIndex = in.readUnsignedShort();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(JConstantPool.CONSTANT_STRING);
        out.writeShort(stringIndex);
    }

    /**
     * Pushes the resolved Java string onto the frame as a reference, wrapped by the virtual
     * machine's reference manager.
     */
    public void pushConstantValue(JStackFrame frame) {
        JReferenceManager referenceManager = (JReferenceManager) Corosol.getVirtualMachine().getComponent(
                JReferenceManager.class);
        frame.pushReference(referenceManager.wrapNativeObject(getString()));
    }

    public String toString() {
        return "CONSTANT_STRING : " + getString();
    }

}
