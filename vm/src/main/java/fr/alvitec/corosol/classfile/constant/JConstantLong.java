package fr.alvitec.corosol.classfile.constant;

/**
 * CONSTANT_Long; it takes two pool indices.
 */
public interface JConstantLong extends JLoadableConstant {

    /**
     * ldc2_w pushes this value; the index after this entry is unused.
     */
    public long getLongValue();

    public void setLongValue(long longValue);

}
