package com.mirevo.dataservice.enviroment;

import java.util.LinkedList;
import java.util.List;

/**
 * This is the base class for the operations need to be run in sub-thread.
 */
public abstract class TaskWork implements Runnable {
    /**
     * Unsynchronized list; exceptions are added and read from the worker thread running the task.
     */
    private LinkedList exceptions = new LinkedList();
    
    /**
     * Workers block on the pool's resource lock until this returns true, so it must eventually
     * become true or the worker stays waiting.
     */
    public boolean haveEnoughResource(){
        return true;	
    }
    
    public void addException(Exception ex) {
        exceptions.add(ex);
    }
    
    public List getExceptions() {
        // Returns the live list, not a copy.
        return exceptions;
    }
    
    public void processException() {
        // TODO: Process the exceptions
    }
    
}
