/*
 * Adds to a member reference a slot for the method it resolves to. isResolved reports whether that
 * slot is set, and subclasses reuse the slot under their own tag.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantMethodref;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JClassMethod;

/**
 * CONSTANT_Methodref; the invoke instructions store the method it resolves to.
 */
public class DefaultJConstantMethodref extends AbstractJConstantMemberref implements JConstantMethodref {

    /**
     * Null until setResolvedMethod gives it a method; passing null clears it again.
     */
    private JClassMethod resolvedMethod;

    public DefaultJConstantMethodref() {
        super(JConstantPool.CONSTANT_METHODREF);
    }

    /**
     * Used by the interface variant to keep this behaviour under a different tag.
     */
    protected DefaultJConstantMethodref(int tag) {
        super(tag);
    }

    public boolean isResolved() {
        return resolvedMethod != null;
    }

    public JClassMethod getResolvedMethod() {
        return resolvedMethod;
    }

    public void setResolvedMethod(JClassMethod method) {
        this.resolvedMethod = method;
    }

}
