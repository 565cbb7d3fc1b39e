package fr.alvitec.corosol.classfile.constant;

import fr.alvitec.corosol.component.JField;

/**
 * CONSTANT_Fieldref. It caches the field it resolves to.
 */
public interface JConstantFieldref extends JConstantMemberref {

    /**
     * The value setResolvedField stored; see isResolved.
     */
    public JField getResolvedField();

    public void setResolvedField(JField field);

}
