package com.mirevo.dataservice.enviroment.util;

/**
 * A simple non-reentrant mutual exclusion lock.
 */

public class Mutex {
    protected boolean isUse = false;

    /**
     * Acquire the lock.
     * Blocks if the lock is not available.
     * A thrown InterruptedException has no effect on lock state.
     */
    public void acquire() throws InterruptedException {
        if (Thread.interrupted())
            throw new InterruptedException();
        synchronized (this) {
            try {
                // Loop rather than a single check, since wait() can return on a spurious wakeup or
                // after another thread has already retaken the lock.
                while (isUse)
                    wait();
                isUse = true;
            } catch (InterruptedException ex) {
                // This thread may have been chosen by release()'s single notify; passing it on
                // keeps another waiter from sleeping while the lock is free.
                notify();
                throw ex;
            }
        }
    }

    /**
     * Acquire the lock unless the timeout elapses.
     *
     * @param msecs the timeout time, in milliseconds
     * @return true if the lock was acquired
     */
    public boolean attempt(long msecs) throws InterruptedException {
        if (Thread.interrupted())
            throw new InterruptedException();
        synchronized (this) {
            // A free lock is taken even when msecs is zero or negative; only a held lock makes a
            // non-positive timeout return false at once.
            if (!isUse) {
                isUse = true;
                return true;
            } else if (msecs <= 0)
                return false;
            else {
                // Remaining budget, recomputed after each wakeup so the total wait stays near
                // msecs (e.g. msecs 500, woken at 200 with the lock taken, waits about 300 more).
                long waitTime = msecs;
                long start = System.currentTimeMillis();
                try {
                    for (; ; ) {
                        wait(waitTime);
                        if (!isUse) {
                            isUse = true;
                            return true;
                        } else {
                            waitTime =
                                    msecs - (System.currentTimeMillis() - start);
                            if (waitTime <= 0)
                                return false;
                        }
                    }
                } catch (InterruptedException ex) {
                    // Same hand-off as in acquire(): forward a notification this thread may have
                    // absorbed.
                    notify();
                    throw ex;
                }
            }
        }
    }

    /**
     * Release the lock.
     * Does nothing if the lock is not held.
     */
    public void release() {
        synchronized (this) {
            // Checking first means a surplus release neither notifies nor changes state.
            if (isUse) {
                isUse = false;
                notify();
            }
        }
    }
}
