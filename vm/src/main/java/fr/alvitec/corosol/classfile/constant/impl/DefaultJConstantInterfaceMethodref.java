/*
 * Reuses all of DefaultJConstantMethodref, including its slot for the resolved method, and only
 * passes another tag through the protected constructor, so type tests for Methodref also match
 * these entries.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantInterfaceMethodref;
import fr.alvitec.corosol.classfile.constant.JConstantPool;

/**
 * CONSTANT_InterfaceMethodref: a Methodref with its own tag.
 */
public class DefaultJConstantInterfaceMethodref extends DefaultJConstantMethodref implements
        JConstantInterfaceMethodref {

    public DefaultJConstantInterfaceMethodref() {
        super(JConstantPool.CONSTANT_INTERFACEMETHODREF);
    }

}
