/*
 * Gives every heap object an integer reference and turns references back into objects, so object
 * references can be stored in the interpreted heap as plain ints. heapObjects is indexed by
 * reference number, with slot 0 kept for null. referenceMap maps each registered object to its
 * number, and also maps the host object behind a host-backed wrapper. wrapNativeObject uses that
 * map to hand back the same wrapper for the same host object, and wrapPC registers return
 * addresses the same way.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassInstance;
import fr.alvitec.corosol.component.JHeap;
import fr.alvitec.corosol.component.JHeapObject;
import fr.alvitec.corosol.component.JPrimitiveClass;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JReturnAddress;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.proxy.JProxy;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Default reference manager component.
 * 
 */
public class DefaultJReferenceManager implements JReferenceManager {

    /**
     * Reference 0 always means null; readReference of a zero word returns the null held in slot 0.
     */
    private static final int NULL_REFERENCE = 0;

    /**
     * Next number to hand out; it starts at 1 and only grows, so numbers are never reused.
     */
    private int nextReference;
    private Map referenceMap;
    private List heapObjects;

    public DefaultJReferenceManager() {
        heapObjects = new ArrayList(5000);
        // Fills slot 0 so that list index and reference number line up from the first assignment
        // onward.
        heapObjects.add(NULL_REFERENCE, null);

        referenceMap = new HashMap();
        nextReference = 1;
    }

    /**
     * @see fr.alvitec.corosol.component.JVMComponent#getComponentClass()
     */
    public Class getComponentClass() {
        return JReferenceManager.class;
    }

    /**
     * @see fr.alvitec.corosol.component.JVMComponent#configure(fr.alvitec.corosol.component.JVirtualMachine)
     */
    public void configure(JVirtualMachine jvm) {
    }

    /**
     * @see fr.alvitec.corosol.component.JVMComponent#replace(fr.alvitec.corosol.component.JVMComponent)
     */
    public void replace(JVMComponent component) {
    }

    private int referenceOf(JHeapObject object) {
        if (object == null) {
            return NULL_REFERENCE;
        }
        // The object must already have been registered by assignReference; the map is keyed by the
        // object itself.
        Integer reference = (Integer) referenceMap.get(object);
        return reference.intValue();
    }

    private JHeapObject referentOf(int reference) {
        return (JHeapObject) heapObjects.get(reference);
    }

    private int newReference() {
        return nextReference++;
    }

    /**
     * @see fr.alvitec.corosol.component.JReferenceManager#readReference(fr.alvitec.corosol.component.JHeap,
     *      int)
     */
    public JHeapObject readReference(JHeap heap, int index) {
        int refValue = heap.readInt(index);
        return referentOf(refValue);
    }

    /**
     * @see fr.alvitec.corosol.component.JReferenceManager#writeReference(fr.alvitec.corosol.component.JHeap,
     *      int, fr.alvitec.corosol.component.JHeapObject)
     */
    public void writeReference(JHeap heap, int index, JHeapObject object) {
        int reference = referenceOf(object);
        heap.writeInt(index, reference);
    }

    /**
     * @see fr.alvitec.corosol.component.JReferenceManager#sizeofReference(fr.alvitec.corosol.component.JHeap)
     */
    public int sizeofReference(JHeap heap) {
        // A reference takes the heap space of one int, which matches the readInt and writeInt
        // calls above.
        return heap.sizeof(JPrimitiveClass.INT);
    }

    /**
     * @see fr.alvitec.corosol.component.JReferenceManager#assignReference(fr.alvitec.corosol.component.JHeapObject)
     */
    public void assignReference(JHeapObject object) {

        int reference = newReference();
        Integer refObject = new Integer(reference);
        referenceMap.put(object, refObject);

        // Numbers are handed out in order and the list already holds slots 0 to reference-1, so
        // this add appends and keeps index equal to reference.
        heapObjects.add(reference, object);

        // Also registering the host object lets wrapNativeObject find this wrapper again from the
        // host object alone.
        if (object.isNative()) {
            referenceMap.put(object.getNativeObject(), refObject);
        }
    }

    public JHeapObject wrapNativeObject(Object nativeObject) {
        if (nativeObject == null) {
            return null;
        }

        Integer ref = (Integer) referenceMap.get(nativeObject);
        if (ref != null) { // the native object is already wrapped
            return referentOf(ref.intValue());
        }

        // A host object that stands for an interpreted object gives that object back
        if (nativeObject instanceof JProxy && ((JProxy) nativeObject).getObject() instanceof JClassInstance) {
            return (JClassInstance) ((JProxy) nativeObject).getObject();
        }

        JHeapObject object;
        // Arrays get a NativeArray wrapper and anything else a NativeClassInstance. Either one is
        // registered, so a later call with the same host object returns it from the map.
        if (nativeObject.getClass().isArray()) {
            object = new NativeArray(nativeObject);
        }
        else {
            object = new NativeClassInstance(nativeObject);
        }

        assignReference(object);
        return object;
    }

    /**
     * Wraps a return address as a heap object with no type and no host object, and gives it a
     * reference so a program counter can sit in a reference slot. getPC returns the value captured
     * here.
     */
    public JReturnAddress wrapPC(final int pc) {
        JReturnAddress returnAddress = new JReturnAddress() {

            private int programCounter = pc;
            
            /**
             * @see fr.alvitec.corosol.component.JHeapObject#getType()
             */
            public JClass getType() {
                return null;
            }

            /**
             * @see fr.alvitec.corosol.component.JHeapObject#isNative()
             */
            public boolean isNative() {
                return false;
            }

            /**
             * @see fr.alvitec.corosol.component.JHeapObject#getNativeObject()
             */
            public Object getNativeObject() {
                return null;
            }

            /**
             * @see fr.alvitec.corosol.component.JReturnAddress#getPC()
             */
            public int getPC() {
                return this.programCounter;
            }
        };

        assignReference(returnAddress);
        return returnAddress;
    }

    /**
     * @see fr.alvitec.corosol.component.JReferenceManager#getObjects()
     */
    public Iterator getObjects() {
        // Starts at index 1 so the null placeholder in slot 0 is skipped.
        return heapObjects.listIterator(1);
    }
}
