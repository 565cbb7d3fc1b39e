package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantPool;

/**
 * CONSTANT_InvokeDynamic (Java 7): laid out as CONSTANT_Dynamic, with its own tag.
 */
public class DefaultJConstantInvokeDynamic extends DefaultJConstantDynamic {

    public DefaultJConstantInvokeDynamic() {
        // Only the tag is set here. The rest comes from DefaultJConstantDynamic.
        super(JConstantPool.CONSTANT_INVOKEDYNAMIC);
    }

}
