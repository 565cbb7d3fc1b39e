package fr.alvitec.corosol.classfile.constant;

import fr.alvitec.corosol.component.JStackFrame;

/**
 * A constant that ldc, ldc_w or ldc2_w pushes on the operand stack.
 */
public interface JLoadableConstant extends JConstant {

    /**
     * Pushes the value on the frame's operand stack.
     */
    public void pushConstantValue(JStackFrame frame);

}
