package com.mirevo.dataservice.enviroment;

import com.mirevo.dataservice.enviroment.util.TaskQueue;

import java.util.Iterator;
import java.util.LinkedList;

/**
 * This is a pool to control the threads which are used to run <code>TaskWork</code>
 * on demand.
 * @see TaskWork
 */
public class ThreadPool {

	// pool states define
	private final int STATE_INIT     = 0x00000000;
	private final int STATE_RUNNING  = 0x00000001;
	private final int STATE_STOPPING = 0x00000002;
	private final int STATE_STOPPED  = 0x00000003;

	// pool state
	private int state = STATE_INIT;

	// thread couns
	private int maxThreads;

	/**
	 * The pool registers itself as the producer once; stopProduce ends it so consume can return
	 * null.
	 */
	private final TaskQueue taskQueue = new TaskQueue();

	private final LinkedList workers = new LinkedList();

	// blocking on resource counts
	private int waitingCount = 0;

	// resours syncize
	private final Object resourceLock = new Object();

    /**
	 * Create a pool with a specified size.
	 * 
	 * @param maxThreads
	 *          The number of threads in the thread pool
	 */
	public ThreadPool(int maxThreads) {
		if (maxThreads < 1) {
			throw new IllegalArgumentException();
		}

		this.maxThreads = maxThreads;
		// Registered before any worker starts so workers do not see the queue as finished.
		taskQueue.addProducer();

		for (int i = 0; i < maxThreads; i++) {
			spawnWorker();
		}
		state = STATE_RUNNING;
	}

    /**
	 * Dynamically resize the number of threads in the pool.
	 * 
	 * @param size
	 *          The maximum number of worker threads
	 */
	public synchronized void setMaxNumOfThreads(int size) {
		if (size < 1) {
			throw new IllegalArgumentException();
		}
		checkState(STATE_RUNNING);
		// Shrinking takes effect lazily: surplus workers retire after finishing their current
		// task.
		maxThreads = size;
	}

    /**
	 * Get the max size of the thread pool.
	 * 
	 * @return The maximum number of worker threads
	 */
	public synchronized int getMaxNumOfThreads() {
		checkState(STATE_RUNNING);
		return maxThreads;
	}

    /**
	 * Get the current size of the thread pool.
	 * 
	 * @return The current number of worker threads
	 */
	public synchronized int getCurrentNumOfThreads() {
		return workers.size();
	}

    /**
	 * Schedule TaskWork to be executed.
	 * 
	 * @param work
	 *          A TaskWork instance to be run
	 */
	public synchronized void execute(TaskWork work) {
		checkState(STATE_RUNNING);
		// Refills up to maxThreads; for example after growing from 2 to 5, three workers spawn
		// here.
		if (workers.size() < maxThreads) {
			for (int i = workers.size(); i < maxThreads; i++) {
				spawnWorker();
			}
		}
		taskQueue.produce(work);
	}

    /**
	 * Interrupt and stop the worker threads now.
	 */
	public synchronized void interruptAll() {
		checkState(STATE_RUNNING);
		// The queue is stopped and cleared, so pending tasks are dropped, not run.
		state = STATE_STOPPING;
		taskQueue.stopProduce();
		for (Iterator it = workers.iterator(); it.hasNext();) {
			Worker w = (Worker) it.next();
			w.running = false;
			w.interrupt();
		}
		taskQueue.clear();
		state = STATE_STOPPED;
	}

    /**
	 * Stop the worker threads after all scheduled TaskWork has executed.
	 * 
	 * @exception InterruptedException
	 *              Thrown when the caller is interrupted
	 */
	public synchronized void shutdown() throws InterruptedException {
		checkState(STATE_RUNNING);
		state = STATE_STOPPING;
		// Zero makes each worker remove itself once the queue is drained, so workers empties and
		// the wait loop ends.
		maxThreads = 0;
		taskQueue.stopProduce();
		synchronized (resourceLock) {
			// Wakes workers blocked on resources so they recheck.
			resourceLock.notifyAll();
		}
		while (!workers.isEmpty()) {
			// Woken by notify in retireWorker; the lock is released while waiting.
			wait();
		}
		state = STATE_STOPPED;
	}

    /**
	 * Throw exceptions if the given state is invalid.
	 * 
	 * @param targetState
	 *          The state to be checked
	 */
	private void checkState(int targetState) {
		if (state != targetState) {
			throw new IllegalStateException();
		}
	}

    /**
	 * Spawn a new worker thread (must be called in the protection of lock).
	 */
	private void spawnWorker() {
		Worker w = new Worker();
		workers.add(w);
		w.start();
	}

	/**
	 * Retire current worker thread.
	 * 
	 * @param w
	 *          Current worker thread
	 * @return True if current worker thread should be retired
	 */
	private synchronized boolean retireWorker(Worker w) {
		// Retires only while over the limit; after shutdown sets maxThreads to 0 a worker retires
		// once it stops running.
		boolean retired = workers.size() > maxThreads && (maxThreads > 0 || !w.running);
		if (retired) {
			workers.remove(w);
		}
		// Wakes shutdown so it rechecks whether workers is empty.
		notify();
		return retired;
	}

    /**
	 * A worker thread
	 */
	private class Worker extends Thread {
		volatile boolean running = false;

		@Override
		public void run() {
			running = true;
			while (running) {
				try {
					TaskWork task = (TaskWork) taskQueue.consume();
					// A null task means the queue is stopped and drained.
					if (task == null || !running) {
						synchronized (resourceLock)
						{
							// Passes the wakeup on so a worker blocked on resources is not left
							// waiting.
							if (waitingCount > 0)
								resourceLock.notify();
						}
						
						// no more work: the thread ends whether retired or not
						running = false;
						retireWorker(this);
						break;
					} else {
						synchronized (resourceLock) {
							waitingCount++;
							// running is rechecked so an interrupted or stopped worker leaves the
							// wait.
							while (running && !task.haveEnoughResource()) {
								resourceLock.wait();
							}
							waitingCount--;
						}
						// Skips a task taken just before the pool stopped.
						if (running) {
							task.run();
							task.processException();
						}
						synchronized (resourceLock) {
							// Finishing a task may free resources, so one waiting worker is woken
							// to recheck.
							if (waitingCount > 0)
								resourceLock.notify();
						}
						if (retireWorker(this)) {
							break;
						}
					}
				} catch (InterruptedException e) {
					synchronized (resourceLock) {
						if (waitingCount > 0)
							resourceLock.notify();
					}
					if (retireWorker(this)) {
						break;
					}
				} catch (RuntimeException e) {
					// methods in TaskWork may throw exception
					synchronized (resourceLock) {
						if (waitingCount > 0)
							resourceLock.notify();
					}
					if (retireWorker(this)) {
						break;
					}
				} catch (Throwable t) {
					running = false;
					synchronized (resourceLock) {
						if (waitingCount > 0)
							resourceLock.notify();
					}
					if (retireWorker(this)) {
						break;
					}
					// Errors are rethrown after bookkeeping and end this thread.
					throw t;
				}
			}
		}
	}
}
