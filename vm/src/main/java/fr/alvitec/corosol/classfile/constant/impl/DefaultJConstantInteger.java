/*
 * Keeps a CONSTANT_Integer as a signed 32-bit value. readItem takes four big-endian bytes,
 * writeItem emits the tag byte and the same four bytes, and pushConstantValue places the value on
 * a frame's operand stack.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantInteger;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.component.JStackFrame;

import java.io.IOException;

/**
 * CONSTANT_Integer; ldc pushes its value as an int.
 */
public class DefaultJConstantInteger extends AbstractJConstant implements JConstantInteger {

    private int intValue;

    public DefaultJConstantInteger() {
        super(JConstantPool.CONSTANT_INTEGER, 1);
    }

    public int getIntValue() {
        return intValue;
    }

    public void setIntValue(int intValue) {
        this.intValue = intValue;
    }

    public void pushConstantValue(JStackFrame frame) {
        frame.pushInt(intValue);
    }

    public void readItem(JClassFileInput in) throws IOException {
        // readInt keeps the sign, so the bytes FF FF FF FF give -1.
        intValue = in.readInt();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        // writeInt writes all 32 bits, so a value read here goes back byte for byte.
        out.writeInt(intValue);
    }

    public String toString() {
        return getTagName() + " : " + intValue;
    }

}
