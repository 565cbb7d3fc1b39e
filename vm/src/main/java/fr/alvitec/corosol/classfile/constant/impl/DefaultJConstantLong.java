/*
 * Keeps a CONSTANT_Long as a signed 64-bit value read from eight big-endian bytes. writeItem emits
 * the tag byte and the same eight bytes, and pushConstantValue places the value on a frame's
 * operand stack.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantLong;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.component.JStackFrame;

import java.io.IOException;

/**
 * CONSTANT_Long; it takes two pool indices, and ldc2_w pushes its value as a long.
 */
public class DefaultJConstantLong extends AbstractJConstant implements JConstantLong {

    private long longValue;

    public DefaultJConstantLong() {
        // The 2 reserves two pool indices, so the entry after a long at index 5 sits at index 7.
        super(JConstantPool.CONSTANT_LONG, 2);
    }

    public long getLongValue() {
        return longValue;
    }

    public void setLongValue(long longValue) {
        this.longValue = longValue;
    }

    public void pushConstantValue(JStackFrame frame) {
        frame.pushLong(longValue);
    }

    public void readItem(JClassFileInput in) throws IOException {
        // readLong keeps the sign, so eight FF bytes give -1.
        longValue = in.readLong();
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        out.writeLong(longValue);
    }

    public String toString() {
        return getTagName() + " : " + longValue;
    }

}
