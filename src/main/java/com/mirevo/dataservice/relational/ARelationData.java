/*
 * Tracks a relation data source's life cycle through three states and counts the tuples handed out
 * by createTuple that removeTuple has not yet taken back. Subclasses supply createTupleReal and
 * onClose, and may hook onRemoveTuple. Creating relations and tuples needs the NORMAL state.
 * Closing is final: once CLOSED, every later createRelation or createTuple throws a DSException.
 */
package com.mirevo.dataservice.relational;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.util.DSLog;

public abstract class ARelationData implements IRelationData {
	static DSLog log = DSLog.getDSLog(ARelationData.class.getName());

	/**
	 * Query is in normal state.
	 */
	protected static final int NORMAL = 0;
	/**
	 * query has been asked to close.
	 */
	protected static final int WILL_CLOSE = 1;
	/**
	 * Query is close now. cannot be fetched.
	 */
	protected static final int CLOSED = 2;

    /**
     * Indexed by the state constants, so state must stay within 0 to 2 for checkState to look up a
     * name.
     */
    protected static final String[] STATE_NAME = {"normal", "wll close", "closed"};

    protected String name;
    protected int state = NORMAL;
    protected volatile int refCount = 0;

    protected ARelationData(String name) {
        this.name = name;
    }

    public String getName() throws DSException {
        return name;
    }

    public synchronized ARelation createRelation() throws DSException {
        checkState(NORMAL);
        return new GeneralRelation(getName(), this);
    }

    protected abstract ITuple createTupleReal() throws DSException;

    /**
     * The count rises only after createTupleReal returns, so a subclass that throws leaves
     * refCount unchanged.
     */
    public final synchronized ITuple createTuple() throws DSException {
        checkState(NORMAL);
        ITuple ret = createTupleReal();
        refCount++;
        return ret;
    }

    public final synchronized void removeTuple(ITuple tuple) throws DSException {
        refCount--;
        // In the WILL_CLOSE state, returning a tuple finishes the close, and onClose runs before
        // onRemoveTuple for that tuple.
        if (state == WILL_CLOSE) close();
        onRemoveTuple(tuple);
    }

    protected void onRemoveTuple(ITuple tuple) throws DSException {
    }

    protected abstract void onClose() throws DSException;

    /**
     * WILL_CLOSE already counts as closed here, even though onClose has not run yet.
     */
    public boolean isClosed() throws DSException {
        return state == WILL_CLOSE || state == CLOSED;
    }

    public final synchronized void close() throws DSException {
        // Repeated calls do nothing, so onClose runs at most once.
        if (state == CLOSED) return;
        // Tuples still out only cause a warning; closing goes ahead anyway.
        if (!noTuplesRemain()) {
            log.warn(1016); // this might be an error.
        }
        state = CLOSED;
        onClose();
    }

    /**
     * Throws DSException 1126 whenever the current state differs from the expected one.
     */
    private void checkState(int expcetedState) throws DSException {
        if (state != expcetedState) throw new DSException(1126, new Object[]{STATE_NAME[state], STATE_NAME[state]});
    }

    private boolean noTuplesRemain() throws DSException {
        return refCount == 0;
    }

    public DataCacheInfo getDataCacheInfo() {
        return new DataCacheInfo();
    }
}
