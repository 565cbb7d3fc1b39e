/*
 * A Class constant that, when pushed, loads the named class through the implementation repository
 * and pushes the resulting Class object onto the frame as a wrapped reference.
 */
package fr.alvitec.corosol.classfile.constant.impl;

import fr.alvitec.corosol.Corosol;
import fr.alvitec.corosol.classfile.constant.JConstantPool;
import fr.alvitec.corosol.classfile.constant.JLoadableConstant;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.repository.JImplementationRepository;

public class JDK1_5JConstantClass extends DefaultJConstantClass implements
        JLoadableConstant {

    public JDK1_5JConstantClass() {
    }

    public JDK1_5JConstantClass(JConstantPool constantPool, int nameIndex) {
        super(constantPool, nameIndex);
    }

    public void pushConstantValue(JStackFrame frame) {

        JImplementationRepository rep = JImplementationRepository.getInstance();

        JReferenceManager referenceManager = (JReferenceManager) Corosol.getVirtualMachine().getComponent(
                JReferenceManager.class);

        try {
            // Converts the internal name to a dotted one, for example java/lang/String to
            // java.lang.String. A class that cannot be found is rethrown as an unchecked
            // RuntimeException that wraps the ClassNotFoundException.
            Class c = rep.loadClass(getClassName().replace('/', '.'));
            frame.pushReference(referenceManager.wrapNativeObject(c));
        } catch (ClassNotFoundException e) {
            throw new RuntimeException(e);
        }

    }
}
