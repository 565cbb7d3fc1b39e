/*
 * Finds methods by name and descriptor in class mirrors. lookup scans only one class's own
 * declarations, using the constructor list for the name "<init>" and the ordinary method list
 * otherwise. The other two searches call lookup repeatedly: superclassLookup climbs the superclass
 * chain, and superInterfacesLookup searches the implemented interfaces, then their
 * superinterfaces, then the superclass's interfaces. Each search returns null when nothing
 * matches.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JMethod;
import fr.alvitec.corosol.component.JMethodLookup;

/**
 * Default method lookup component.
 * 
 */
public class DefaultJMethodLookup extends AbstractJVMComponent implements JMethodLookup {

    /**
     * @see fr.alvitec.corosol.component.JMethodLookup#lookup(fr.alvitec.corosol.component.JClass,
     *      java.lang.String, java.lang.String)
     */
    public JClassMethod lookup(JClass clazz, String name, String desc) {
        // Only this class's own members are scanned; inherited methods are left to the two other
        // lookups.
        JClassMethod[] methods;
        if (name.equals("<init>")) {
            methods = clazz.getDeclaredConstructors();
        }
        else {
            methods = clazz.getDeclaredMethods();
        }
        int len = methods.length;
        for (int i = 0; i < len; i++) {
            // Name and descriptor must both match, so overloads such as "(I)V" and "(J)V" stay
            // distinct.
            if (name.equals(methods[i].getName()) && desc.equals(methods[i].getDescriptor())) {
                return methods[i];
            }
        }
        return null;
    }

    /**
     * @see fr.alvitec.corosol.component.JMethodLookup#superclassLookup(fr.alvitec.corosol.component.JClass,
     *      java.lang.String, java.lang.String)
     */
    public JMethod superclassLookup(JClass clazz, String name, String desc) {
        // Starts at the direct superclass, so a method declared in clazz itself is never returned
        // here, and the nearest ancestor declaring a match wins.
        JClass superclass = clazz.getSuperclass();
        JMethod method = null;
        while (method == null && superclass != null) {
            method = (JMethod) lookup(superclass, name, desc);
            superclass = superclass.getSuperclass();
        }
        return method;
    }

    /**
     * @see fr.alvitec.corosol.component.JMethodLookup#superInterfacesLookup(fr.alvitec.corosol.component.JClass,
     *      java.lang.String, java.lang.String)
     */
    public JMethod superInterfacesLookup(JClass clazz, String name, String desc) {
        JMethod method = null;
        JClass[] interfaces = clazz.getInterfaces();
        int len = interfaces.length;
        // The declared methods of every direct interface are checked before any descent. For C
        // implementing I1 and I2, where I1 extends I3, the order is I1, then I2, then I3.
        for (int i = 0; i < len; i++) {
            method = (JMethod) lookup(interfaces[i], name, desc);
            if (method != null) {
                return method;
            }
        }

        for (int i = 0; i < len; i++) {
            method = superInterfacesLookup(interfaces[i], name, desc);
            if (method != null) {
                return method;
            }
        }

        // Interfaces reached through the superclass come last, after the whole interface tree of
        // clazz has been searched.
        JClass superclass = clazz.getSuperclass();
        if (superclass != null) {
            method = superInterfacesLookup(superclass, name, desc);
            if (method != null) {
                return method;
            }
        }

        return null;
    }

    /**
     * @see fr.alvitec.corosol.component.JVMComponent#toString()
     */
    @Override
    public String toString() {
        return getClass().getName();
    }

    /**
     * @see fr.alvitec.corosol.component.JVMComponent#getComponentClass()
     */
    public Class getComponentClass() {
        return JMethodLookup.class;
    }
}
