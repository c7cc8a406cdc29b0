package timer;

import java.util.Vector;

/**
 * Wakes up its tasks at their times, from a thread of its own. A task is woken in the timer's
 * thread, or, with threads enabled, in a new thread each time.
 */
public class Timer implements Runnable {
	private final Vector callees = new Vector();
	private final boolean daemon;
	private boolean threadEnable = true;
	private Thread thread;
	private boolean destroyed;

	/**
	 * @param daemon whether the timer's thread lets the program end while it runs.
	 */
	public Timer(boolean daemon) {
		this.daemon = daemon;
	}

	/**
	 * Sets whether each wake-up runs in a thread of its own.
	 */
	public synchronized void setThreadEnable(boolean enable) {
		threadEnable = enable;
	}

	public synchronized void addCallee(TimerCallee callee) {
		if (destroyed) {
			throw new IllegalStateException("timer destroyed");
		}
		callees.addElement(callee);
		// The thread starts with the first task only; later adds just wake it.
		if (thread == null) {
			thread = new Thread(this, "Timer");
			thread.setDaemon(daemon);
			thread.start();
		}
		// Wakes the thread so it takes the new task's time into account instead of sleeping until
		// the old one.
		notifyAll();
	}

	public synchronized void removeCallee(TimerCallee callee) {
		callees.removeElement(callee);
		notifyAll();
	}

	/**
	 * Stops the timer; its tasks are not woken any more.
	 */
	public synchronized void destroy() {
		destroyed = true;
		callees.removeAllElements();
		notifyAll();
	}

	public void run() {
		while (true) {
			Vector due = new Vector();
			synchronized (this) {
				if (destroyed) {
					thread = null;
					return;
				}
				long now = System.currentTimeMillis();
				long next = Long.MAX_VALUE;
				for (int i = 0; i < callees.size(); i++) {
					TimerCallee c = (TimerCallee) callees.elementAt(i);
					long t = c.getWakenTime();
					if (t <= now) {
						due.addElement(c);
						// A one-time task leaves the list once it is due; i-- keeps the next task
						// from being skipped.
						if (!c.isMultipleWaken()) {
							callees.removeElementAt(i--);
						}
					} else {
						next = Math.min(next, t);
					}
				}
				if (due.isEmpty()) {
					try {
						// wait(0) waits until notified, for when no task is pending.
						wait(next == Long.MAX_VALUE ? 0 : next - now);
					} catch (InterruptedException e) {
						// An interrupt stops the timer for good.
						destroyed = true;
					}
					continue;
				}
			}
			// Tasks are woken outside the lock, so addCallee and removeCallee are not blocked
			// while tasks run.
			for (int i = 0; i < due.size(); i++) {
				final TimerCallee c = (TimerCallee) due.elementAt(i);
				// Each task gets the time of its own wake-up, not the time of the check.
				final long now = System.currentTimeMillis();
				if (threadEnable) {
					new Thread(new Runnable() {
						public void run() {
							c.wakeUp(now);
						}
					}, "Timer task").start();
				} else {
					c.wakeUp(now);
				}
			}
		}
	}
}
