/*
 * Runs threads round-robin from a queue whose head is the current thread. On each turn the head
 * executes up to as many instructions as its priority, then leaves the queue and goes back to the
 * tail only if it still has instructions. schedule returns once the queue is empty, or at the next
 * turn after breakScheduling has been called.
 */
package fr.alvitec.corosol.component.impl;

import fr.alvitec.corosol.component.JScheduler;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;

import java.util.LinkedList;

/**
 * Default scheduler component.
 * 
 */
public class DefaultJScheduler extends AbstractJVMComponent implements JScheduler {

	private LinkedList threadQueue;
	private boolean breakScheduling;

	public DefaultJScheduler() {
		threadQueue = new LinkedList();
		breakScheduling = false;
	}

	/**
	 * @see fr.alvitec.corosol.component.JScheduler#getCurrentThread()
	 */
	public JThread getCurrentThread() {
		return (JThread) threadQueue.getFirst();
	}

	/**
	 * @see fr.alvitec.corosol.component.JScheduler#enqueueThread(fr.alvitec.corosol.component.JThread)
	 */
	public void enqueueThread(JThread thread) {
		threadQueue.addLast(thread);
	}

	/**
	 * @see fr.alvitec.corosol.component.JScheduler#schedule()
	 */
	public void schedule() throws Throwable {
		while (!threadQueue.isEmpty()) {
			JThread current = (JThread) threadQueue.getFirst();
			int n = current.getPriority();

			// The flag is checked at the start of each turn, so a turn already under way finishes
			// before scheduling stops.
			if (breakScheduling) {
				break;
			}

			int i = 0;
			// Runs exactly n instructions unless the thread finishes first. For example, threads
			// of priority 2 and 3 alternate in slices of 2 and 3 instructions.
			while (i++ < n && current.hasMoreInstructions()) {
				current.execNextInstruction();
			}

			threadQueue.removeFirst();

			// Requeues the thread if it has not finished
			if (current.hasMoreInstructions()) {
				threadQueue.addLast(current);
			}
		}
	}

	/**
	 * @see fr.alvitec.corosol.component.JVMComponent#toString()
	 */
	@Override
	public String toString() {
		return "Scheduler : " + threadQueue.toString();
	}

	/**
	 * @see fr.alvitec.corosol.component.JVMComponent#getComponentClass()
	 */
	public Class getComponentClass() {
		return JScheduler.class;
	}

	/**
	 * @see fr.alvitec.corosol.component.JVMComponent#replace(fr.alvitec.corosol.component.JVMComponent)
	 */
	@Override
	public void replace(JVMComponent component) {
		if (!(component instanceof JScheduler)) {
			throw new IllegalArgumentException();
		}

		if (component == this)
            return;

		// Threads taken over from the old scheduler are queued after any already held here, in
		// their existing order.
		JScheduler scheduler = (JScheduler) component;
		JThread[] threads = scheduler.getThreads();
		for (int i = 0; i < threads.length; i++) {
			this.enqueueThread(threads[i]);
		}
	}

	/**
	 * @see fr.alvitec.corosol.component.JScheduler#breakScheduling()
	 */
	public void breakScheduling() {
		breakScheduling = true;
	}

	/**
	 * @see fr.alvitec.corosol.component.JScheduler#getThreads()
	 */
	public JThread[] getThreads() {
		return (JThread[]) threadQueue.toArray(new JThread[0]);
	}

	/**
	 * @see fr.alvitec.corosol.component.JScheduler#hasNext()
	 */
	public boolean hasNext() {
		return !threadQueue.isEmpty();
	}
}
