import fr.alvitec.corosol.component.JScheduler;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.JVirtualMachine;

/**
 * An implementation of JScheduler.<br/>
 * This implementation is a chained implementation : each method of this
 * implementation invoke the equivalent method on another instance of
 * JScheduler.
 */
public class MyJScheduler implements JScheduler {

    /**
     * The original JScheduler
     */
    private JScheduler scheduler;
    
    /**
     * Create a chained implementation using the specified <code>JScheduler</code>.
     * @param scheduler A <code>JScheduler</code>.
     */
    public MyJScheduler(JScheduler scheduler) {
        // Every method forwards to this instance, so a null here fails on the first call.
        this.scheduler = scheduler;
    }
    
    /** {@inheritDoc} */
    public void configure(JVirtualMachine virtualMachine) {
    	scheduler.configure(virtualMachine);
    }

    /** {@inheritDoc} */
    public Class getComponentClass() {
    	return scheduler.getComponentClass();
    }

    /** {@inheritDoc} */
    public void replace(JVMComponent source) {
    	scheduler.replace(source);
    }

    /** {@inheritDoc} */
	public JThread getCurrentThread() {
		return scheduler.getCurrentThread();
	}

	/** {@inheritDoc} */
	public void enqueueThread(JThread thread) {
		scheduler.enqueueThread(thread);
	}

	/** {@inheritDoc} */
	public void schedule() throws Throwable {
	    // Keeps delegating until the wrapped scheduler reports no more threads. One call here
	    // therefore covers what could take the wrapped scheduler several calls.
	    while(scheduler.hasNext()) {
	        scheduler.schedule();
	    }
	}

	/** {@inheritDoc} */
	public void breakScheduling() {
		scheduler.breakScheduling();
	}

	/** {@inheritDoc} */
	public JThread[] getThreads() {
		return scheduler.getThreads();
	}

    /** {@inheritDoc} */
	public boolean hasNext() {
	    return scheduler.hasNext();
    }	
}
