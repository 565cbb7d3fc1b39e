package fr.alvitec.corosol.classfile.constant;

import fr.alvitec.corosol.component.JClassMethod;

/**
 * CONSTANT_Methodref. It caches the method it resolves to.
 */
public interface JConstantMethodref extends JConstantMemberref {

    /**
     * The value setResolvedMethod stored; see isResolved.
     */
    public JClassMethod getResolvedMethod();

    public void setResolvedMethod(JClassMethod method);

}
