package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantPool;

/**
 * CONSTANT_Package (Java 9, module-info only): laid out as CONSTANT_Module, with its own tag.
 */
public class DefaultJConstantPackage extends DefaultJConstantModule {

    public DefaultJConstantPackage() {
        // Only the tag differs. The name index handling comes from DefaultJConstantModule.
        super(JConstantPool.CONSTANT_PACKAGE);
    }

}
