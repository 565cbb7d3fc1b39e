/*
 * Gives and sets the float a CONSTANT_Float entry holds.
 */
package fr.alvitec.corosol.classfile.constant;

/**
 * CONSTANT_Float.
 */
public interface JConstantFloat extends JLoadableConstant {

    public float getFloatValue();

    public void setFloatValue(float floatValue);

}
