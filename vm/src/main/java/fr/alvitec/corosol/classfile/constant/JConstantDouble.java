package fr.alvitec.corosol.classfile.constant;

/**
 * CONSTANT_Double; it takes two pool indices.
 */
public interface JConstantDouble extends JLoadableConstant {

    /**
     * ldc2_w pushes this value; the index after this entry is unused.
     */
    public double getDoubleValue();

    public void setDoubleValue(double doubleValue);

}
