/*
 * Adds to a member reference a slot for the field it resolves to. The entry counts as resolved
 * once that slot is non-null, and setting null makes it unresolved again.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.classfile.constant.JConstantFieldref;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.component.JField;

/**
 * CONSTANT_Fieldref; the field instructions store the field it resolves to.
 */
public class DefaultJConstantFieldref extends AbstractJConstantMemberref implements JConstantFieldref {

    /**
     * Null until setResolvedField gives it a field.
     */
    private JField resolvedField;

    public DefaultJConstantFieldref() {
        super(JConstantPool.CONSTANT_FIELDREF);
    }

    public boolean isResolved() {
        return resolvedField != null;
    }

    public JField getResolvedField() {
        return resolvedField;
    }

    public void setResolvedField(JField field) {
        this.resolvedField = field;
    }

}
