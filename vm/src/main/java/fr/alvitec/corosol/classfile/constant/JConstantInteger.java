/*
 * Gives and sets the int a CONSTANT_Integer entry holds.
 */
package fr.alvitec.corosol.classfile.constant;

/**
 * CONSTANT_Integer.
 */
public interface JConstantInteger extends JLoadableConstant {

    public int getIntValue();

    public void setIntValue(int intValue);

}
