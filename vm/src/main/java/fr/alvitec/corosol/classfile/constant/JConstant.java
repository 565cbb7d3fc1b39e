package fr.alvitec.corosol.classfile.constant;

import fr.alvitec.corosol.classfile.JClassFileItem;

/**
 * A constant pool entry. Its readItem starts after the tag, which the pool reads to choose the
 * implementation; its writeItem writes the tag.
 */
public interface JConstant extends JClassFileItem {

    /**
     * One of the CONSTANT_ values of JConstantPool.
     */
    public int getTag();

    /**
     * The number of pool indices the constant takes: 2 for Long and Double, 1 for the others.
     */
    public int getLength();

}
