/*
 * Holds the virtual machine's components in a map keyed by component interface. Each component is
 * created on first request from the implementation repository, and callers receive a proxy rather
 * than the component itself. Because callers keep the proxy, replaceComponent can swap the object
 * behind it and every holder then sees the new component. startUp loads the main class, builds the
 * main thread with the argument array in local slot 0, and runs the scheduler until no thread is
 * left.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JClass;
import fr.alvitec.corosol.component.JClassLoader;
import fr.alvitec.corosol.component.JClassMethod;
import fr.alvitec.corosol.component.JMethodLookup;
import fr.alvitec.corosol.component.JReferenceManager;
import fr.alvitec.corosol.component.JScheduler;
import fr.alvitec.corosol.component.JStackFrame;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;
import fr.alvitec.corosol.component.proxy.JProxy;
import fr.alvitec.corosol.repository.JImplementationRepository;

import java.util.HashMap;
import java.util.Map;

/**
 * Default implementation of JVirtualMachine. Components are created on
 * demand from the implementation repository.
 * 
 * @see fr.alvitec.corosol.component.JVirtualMachine
 * 
 */
public class DefaultJVirtualMachine implements JVirtualMachine {

    private Map componentMap;

    private static final JImplementationRepository repository = JImplementationRepository.getInstance();

    public DefaultJVirtualMachine() {
        this.componentMap = new HashMap();
    }

    /**
     * @see fr.alvitec.corosol.component.JVirtualMachine#getNativeObject()
     */
    public Object getNativeObject() {
        return this;
    }

    /**
     * @see fr.alvitec.corosol.component.JVirtualMachine#getComponent(java.lang.Class)
     */
    public JProxy getComponent(Class type) {
        // The first request builds and registers the component; later requests return the same
        // proxy.
        JProxy proxy = (JProxy) componentMap.get(type);
        if (proxy == null) {
            JVMComponent component = (JVMComponent) repository.create(type);
            if (component == null) {
                throw new IllegalArgumentException("Couldn't find " + type);
            }
            proxy = addComponent(component);
        }
        return proxy;
    }

    /**
     * @see fr.alvitec.corosol.component.JVirtualMachine#addComponent(fr.alvitec.corosol.component.JVMComponent)
     */
    public JProxy addComponent(JVMComponent component) {
        JProxy proxy = repository.createProxy(component);
        // The proxy is registered under the interface given by getComponentClass before it is
        // configured. A component that asks for another component during configure therefore finds
        // the registered proxies already in place.
        componentMap.put(component.getComponentClass(), proxy);
        ((JVMComponent) proxy).configure(this);
        return proxy;
    }

    /**
     * @see fr.alvitec.corosol.component.JVirtualMachine#replaceComponent(fr.alvitec.corosol.component.JVMComponent)
     */
    public void replaceComponent(JVMComponent component) {
        Class type = component.getComponentClass();
        if (!containsComponent(type)) {
            throw new IllegalArgumentException("Couldn't replace " + type);
        }

        JProxy proxy = getComponent(type);
        // The proxy object stays in place and only its target changes, so proxies handed out
        // earlier keep working.
        JVMComponent oldComponent = (JVMComponent) proxy.getObject();
        proxy.setObject(component);
        // The new component is configured first and then given the old one, which lets it take
        // over state, as the scheduler does by copying queued threads.
        component.configure(this);
        component.replace(oldComponent);
    }

    /**
     * @see fr.alvitec.corosol.component.JVirtualMachine#containsComponent(java.lang.Class)
     */
    public boolean containsComponent(Class type) {
        return componentMap.containsKey(type);
    }

    /**
     * @see fr.alvitec.corosol.component.JVirtualMachine#getComponents()
     */
    public JVMComponent[] getComponents() {
        return (JVMComponent[]) componentMap.values().toArray(new JVMComponent[0]);
    }

    /**
     * @see fr.alvitec.corosol.component.JVirtualMachine#toString()
     */
    @Override
    public String toString() {
        return componentMap.values().toString();
    }

    /**
     * @see fr.alvitec.corosol.component.JVirtualMachine#startUp(java.lang.String,
     *      java.lang.String[])
     */
    public void startUp(String className, String[] args) throws Throwable {

        JClassLoader loader = (JClassLoader) getComponent(JClassLoader.class);
        JClass jclass = loader.loadClass(className);

        JMethodLookup lookup = (JMethodLookup) getComponent(JMethodLookup.class);
        // Only a main declared in the class itself is found; lookup returns null if there is none.
        JClassMethod main = lookup.lookup(jclass, "main", "([Ljava/lang/String;)V");

        // Creates the main thread
        JThread thread = (JThread) repository.create(JThread.class);
        thread.setPriority(5);
        thread.pushContext(main);
        
        JReferenceManager referenceManager = (JReferenceManager) getComponent(JReferenceManager.class);
        JStackFrame frame = thread.getCurrentFrame();
        // The host String array is wrapped as a heap array and stored in local 0, where main reads
        // its parameter.
        frame.storeReference(referenceManager.wrapNativeObject(args), 0);

        JScheduler scheduler = (JScheduler) getComponent(JScheduler.class);
        scheduler.enqueueThread(thread);

        // Keeps calling schedule while any thread is still queued.
        while (scheduler.hasNext()) {
            scheduler.schedule();
        }
    }

}
