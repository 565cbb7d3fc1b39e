/*
 * Schedules threads from a first-in first-out queue. schedule runs the head thread until it has no
 * instructions left, removes it and moves to the next, so threads run one after another to
 * completion rather than interleaved. replace takes over the threads of a previous scheduler.
 */
import fr.alvitec.corosol.component.JScheduler;
import fr.alvitec.corosol.component.JThread;
import fr.alvitec.corosol.component.JVMComponent;
import fr.alvitec.corosol.component.impl.AbstractJVMComponent;

import java.util.LinkedList;

public class MyScheduler extends AbstractJVMComponent implements JScheduler
{
	private LinkedList threadQueue=new LinkedList();
	public JThread getCurrentThread()
	{
		// java.util.LinkedList.getFirst throws NoSuchElementException when the queue is empty.
		return (JThread)threadQueue.getFirst();
	}
	public void enqueueThread(JThread thread)
	{
		threadQueue.addLast(thread);
	}
	public void schedule() throws Throwable
	{
		while(!threadQueue.isEmpty())
		{
			JThread thread=(JThread) threadQueue.getFirst();
			while(thread.hasMoreInstructions())
			{
				thread.execNextInstruction();
			}
			// The running thread is removed only once it finishes, so getCurrentThread returns it
			// during its execution.
			threadQueue.removeFirst();
		}
	}
	public String toString()
	{
		return "MyScheduler : "+threadQueue.toString();
	}
	public Class getComponentClass()
	{
		return JScheduler.class;
	}
	public void replace(JVMComponent source)
	{
		if(!(source instanceof JScheduler))
		{
			throw new IllegalArgumentException();
		}
		if(source==this)
		{
			return;
		}
		JScheduler s=(JScheduler)source;
		// The old scheduler is stopped before its threads are read, and they are appended after
		// any already queued here.
		s.breakScheduling();
		JThread[] threads=s.getThreads();
		for(int i=0;i<threads.length;i++)
		{
			enqueueThread(threads[i]);
		}
	}
	public void breakScheduling()
	{
		return;
	}
	public JThread[] getThreads()
	{
		// Returns a new array sized to the queue, in queue order.
		return (JThread[])threadQueue.toArray(new JThread[0]);
	}
	public boolean hasNext()
	{
		return !threadQueue.isEmpty();
	}
}
