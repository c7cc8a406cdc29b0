/*
 * Groups data produced by an HDSEngine, which this task creates as its own dependency. Unlike
 * GroupQueryTask, the DataBuffer is created only in doTask, after the engine has run and yielded a
 * ParallelDbBuffer. getCrroectResult, setGTReuse and getGroupEngine therefore depend on doTask
 * having reached that point. A cancel is forwarded both to the buffer and to the engine.
 */
package jet.dataengine8.core;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.query.JHDSQuery;
import jet.dataengine.groupengine.DataBuffer;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.HDSEngine;
import jet.dataengine8.dbbuffer.ParallelDbBuffer;

public class HDSQueryTask extends AGroupQueryTask {
	
	private final JHDSQuery hdsQuery;
	
	private DataBuffer dataBuffer;
	
	public HDSQueryTask(JHDSQuery hdsQuery, DataEngineOption option) throws DSException {
		// The dependent engine is constructed here rather than passed in by the caller.
		super("HDS_GroupEngine" + hdsQuery.getQueryId(), hdsQuery, option, new HDSEngine(hdsQuery, option));
		super.isSingleThread = true;
		this.hdsQuery = hdsQuery;
	
	}

	protected Object getCrroectResult() throws DSException, JRStopEngineException {
		return this.dataBuffer.getRoot();
	}

	protected void doTask() throws DSException, JRStopEngineException {
		this.dependTask.execute();
		if (this.isCanceled()) return;
		ParallelDbBuffer pDbBuf = (ParallelDbBuffer)dependTask.getResult();
		if (this.isCanceled()) return;
		this.dataBuffer = new DataBuffer(pDbBuf, this.hdsQuery);
		this.dataBuffer.start(super.taskName);
	}
	
	protected void onClose() throws DSException {
		super.onClose();
		
		// Closing before doTask built the buffer, or after a cancel stopped it, leaves nothing to
		// clear.
		if (this.dataBuffer == null) {
			return;
		}
		this.dataBuffer.clear();
		this.dataBuffer = null;
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException {
		super.onCancel(cancelEvent);
		if (this.dataBuffer != null) {
			this.dataBuffer.cancel(cancelEvent);
		}
		// The engine is canceled only if it is not already canceled or in error.
		if (!this.dependTask.isCanceled() && !this.dependTask.isError())
			this.dependTask.cancel(cancelEvent);
	}

	protected int getQueryId() throws DSException {
		return this.hdsQuery.getQueryId();
	}

	protected void setGTReuse(boolean isReuse) throws DSException {
		// Before doTask creates the buffer, a reuse request fails with a DSException.
		if (this.dataBuffer == null) {
			throw new DSException(1144);
		}
		this.dataBuffer.setGTResuse(isReuse);
	}

	@Override
	protected DataBuffer getGroupEngine() {
		return this.dataBuffer;
	}
}
