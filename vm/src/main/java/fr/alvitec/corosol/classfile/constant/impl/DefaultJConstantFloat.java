/*
 * Keeps a CONSTANT_Float as a float built from four big-endian bytes. readItem and writeItem
 * convert through the int bit pattern, and pushConstantValue puts the value on a frame's operand
 * stack.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantFloat;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.component.JStackFrame;

import java.io.IOException;

/**
 * CONSTANT_Float; ldc pushes its value as a float. The raw bits are written back, so a NaN keeps
 * its bit pattern.
 */
public class DefaultJConstantFloat extends AbstractJConstant implements JConstantFloat {

    private float floatValue;

    public DefaultJConstantFloat() {
        super(JConstantPool.CONSTANT_FLOAT, 1);
    }

    public float getFloatValue() {
        return floatValue;
    }

    public void setFloatValue(float floatValue) {
        this.floatValue = floatValue;
    }

    public void pushConstantValue(JStackFrame frame) {
        frame.pushFloat(floatValue);
    }

    public void readItem(JClassFileInput in) throws IOException {
        // intBitsToFloat turns the raw bits into the value, so 0x3F800000 becomes 1.0f.
        floatValue = Float.intBitsToFloat(in.readInt());
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        // Writes one tag byte and then the four value bytes, five bytes in all.
        out.writeInt(Float.floatToRawIntBits(floatValue));
    }

    public String toString() {
        return getTagName() + " : " + floatValue;
    }

}
