/*
 * Holds a first-in first-out queue of non-null objects shared between producer and consumer
 * threads, all guarded by one private lock object. Producers register through addProducer and
 * removeProducer so that blocked consumers know whether more items may still arrive. consume waits
 * only while the queue is empty and at least one producer is registered. A null result from either
 * consume form means the queue was empty and either no producer remained or the timeout ran out.
 */
package com.mirevo.dataservice.enviroment.util;

import java.util.LinkedList;
import java.util.List;

public class TaskQueue {
    private final LinkedList items;
    private final Object lock;
    private int producers;
    /**
     * Count of threads currently blocked in either consume method; produce uses it to skip notify
     * when nobody waits.
     */
    private int waiting;

    public TaskQueue() {
        items = new LinkedList();
        lock = new Object();
        producers = 0;
        waiting = 0;
    }

    public void addProducer() {
        synchronized (lock) {
            producers++;
        }
    }

    public void removeProducer() {
        synchronized (lock) {
            producers--;
            // notifyAll wakes every blocked consumer so each rechecks the producer count and can
            // return null once it reaches zero.
            lock.notifyAll();
        }
    }

    public void stopProduce() {
        synchronized (lock) {
            producers = 0;
            lock.notifyAll();
        }
    }

    public void produce(Object item) {
        if (item == null) {
            // Null is rejected because extract returns null to signal an empty queue.
            throw new IllegalArgumentException();
        }

        synchronized (lock) {
            items.addLast(item);
            if (waiting > 0) {
                lock.notify();
            }
        }
    }

    public Object consume() throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        synchronized (lock) {
            Object item = extract();
            if (item != null) {
                return item;
            }

            try {
                waiting++;
                while (items.isEmpty() && producers > 0) {
                    lock.wait();
                }
                waiting--;
                return extract();
            } catch (InterruptedException e) {
                // The counter is decremented before rethrowing so an interrupted consumer is no
                // longer counted as waiting.
                waiting--;
                throw e;
            }
        }
    }

    public Object consume(long millis) throws InterruptedException {
        if (Thread.interrupted()) {
            throw new InterruptedException();
        }

        synchronized (lock) {
            Object item = extract();
            if (item != null) {
                return item;
            }
            try {
                long waitTime = millis;
                long start =
                        (millis <= 0) ? 0 :
                                System.currentTimeMillis();
                waiting++;
                // Example: with millis 500, if the first wait returns after 200 ms with no item,
                // waitTime becomes 300 and the loop waits again; when millis is zero or negative
                // the loop body never runs and extract runs at once.
                while (items.isEmpty() && producers > 0 && waitTime > 0) {
                    lock.wait(waitTime);
                    waitTime = millis - (System.currentTimeMillis() - start);
                }
                waiting--;
                return extract();
            } catch (InterruptedException e) {
                waiting--;
                throw e;
            }
        }
    }

    public List extractAll() {
        synchronized (lock) {
            List queue = new LinkedList(items);
            items.clear();
            return queue;
        }
    }

    public void clear() {
        synchronized (lock) {
            items.clear();
        }
    }

    public boolean isEmpty() {
        synchronized (lock) {
            return items.isEmpty();
        }
    }

    public Object extract() {
        synchronized (lock) {
            if (items.isEmpty()) {
                return null;
            } else {
                return items.removeFirst();
            }
        }
    }
}
