/*
 * Hands out wrapped objects from the supplied relation data. Each tuple is wrapped in
 * LocalConvertTuple together with the stored time zone and tupleRowId. Row ids are wrapped in
 * MaxrRowID so that iteration stops after rowLimit rows, while a limit of -1 leaves it uncapped.
 */
package com.mirevo.dataservice.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;

import java.util.TimeZone;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;

/**
 * Stands in for relation data that arrives later: every delegating call waits until setRealData
 * has run; getMetaData does not delegate.
 */
public class LocalConvertRelationData implements IRelationData {
	private IRelationData delegate;
	private TimeZone timeZone;
	private JRelationMetaData metaData;
	private long rowLimit;
	private final int tupleRowId;
	private Object lock = new Object();
	private boolean ready = false;
	
	public LocalConvertRelationData(TimeZone timeZone, JRelationMetaData metaData, long rowLimit, int tupleRowId) {
		super();
		this.metaData = metaData;
		this.timeZone = timeZone;
		this.rowLimit = rowLimit;
		this.tupleRowId = tupleRowId;
	}

	@Override
	public String getName() throws DSException {
		check();
		return delegate.getName();
	}

	@Override
	public ARelation createRelation() throws DSException {
		check();
		return delegate.createRelation();
	}

	@Override
	public JRelationMetaData getMetaData() throws DSException {
		return metaData;
	}

	@Override
	public ITuple createTuple() throws DSException {
		check();
		return new LocalConvertTuple(delegate.createTuple(), timeZone, tupleRowId);
	}

	@Override
	public void removeTuple(ITuple tuple) throws DSException {
		check();
		delegate.removeTuple(tuple);
	}

	@Override
	public IRowID createRowID() throws DSException {
		check();
		// The long limit is narrowed to int, and -1 passes through unchanged.
		return new MaxrRowID(delegate.createRowID(), (int) rowLimit);
	}

	@Override
	public void close() throws DSException {
		check();
		delegate.close();
	}

	@Override
	public boolean isClosed() throws DSException {
		check();
		return delegate.isClosed();
	}

	@Override
	public int getType() throws DSException {
		check();
		return delegate.getType();
	}

	@Override
	public boolean isEmpty() throws DSException {
		check();
		return delegate.isEmpty();
	}

	@Override
	public long getIOTime() {
		check();
		return delegate.getIOTime();
	}

	public void setRealData(IRelationData realData) {
		// The delegate and ready flag are written under lock, and notifyAll wakes every caller
		// parked in check. A second call replaces the delegate.
		synchronized(lock) {
			this.delegate = realData;
			ready = true;
			lock.notifyAll();
		}
	}
	// blocks until setRealData has supplied the delegate
	private void check() {
		synchronized(lock) {
			// The loop rechecks ready after each wakeup, so a spurious wakeup keeps waiting. An
			// interrupt is swallowed and the wait resumes, so a caller stays blocked until
			// setRealData runs.
			while(!ready) {
				try {
					lock.wait();
				} catch (InterruptedException ignore) {
				}
			} 
		}
		
	}

	@Override
	public DataCacheInfo getDataCacheInfo() {
		check();
		return delegate.getDataCacheInfo();
	}

}
