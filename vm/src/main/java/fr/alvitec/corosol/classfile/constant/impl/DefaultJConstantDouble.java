package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantDouble;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.io.JClassFileInput;
import fr.alvitec.corosol.classfile.io.JClassFileOutput;
import fr.alvitec.corosol.component.JStackFrame;

import java.io.IOException;

/**
 * CONSTANT_Double; it takes two pool indices, and ldc2_w pushes its value as a double. The raw
 * bits are written back, so a NaN keeps its bit pattern.
 */
public class DefaultJConstantDouble extends AbstractJConstant implements JConstantDouble {

    private double doubleValue;

    public DefaultJConstantDouble() {
        // Takes two pool indices.
        super(JConstantPool.CONSTANT_DOUBLE, 2);
    }

    public double getDoubleValue() {
        return doubleValue;
    }

    public void setDoubleValue(double doubleValue) {
        this.doubleValue = doubleValue;
    }

    public void pushConstantValue(JStackFrame frame) {
        frame.pushDouble(doubleValue);
    }

    public void readItem(JClassFileInput in) throws IOException {
        // Rebuilds the double bit for bit from the eight bytes.
        doubleValue = Double.longBitsToDouble(in.readLong());
    }

    public void writeItem(JClassFileOutput out) throws IOException {
        out.write(getTag());
        // Raw bits rather than doubleToLongBits, which would fold every NaN into one pattern.
        out.writeLong(Double.doubleToRawLongBits(doubleValue));
    }

    public String toString() {
        return getTagName() + " : " + doubleValue;
    }

}
