/*
 * Groups a dependent task's relation through a DataBuffer group engine. The constructor reads the
 * dependent's result, and its original result when the dependent is an IterativeQueryTask or a
 * ComponentFilterQueryTask. It wraps them in a DbBuffer adapter, using the reference variant when
 * an original result exists, and builds the DataBuffer with metadata converted from that adapter's
 * record model. doTask executes the dependent, writes the DMT file, binds the buffer to this task
 * and starts it under taskName. Results come from the buffer's root, and cancel, close and
 * group-table reuse all act on that same buffer.
 */
package jet.dataengine8.core;

import com.mirevo.dataservice.relational.IRelationData;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.DataEngineOption;
import jet.dataengine.api.dbbuffer.JDbBufferData;
import jet.dataengine.api.query.JGroupQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataengine.groupengine.DataBuffer;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine8.dbbuffer.DbBufferDataAdapterRelation;
import jet.dataengine8.dbbuffer.DbBufferDataRefAdapterRelation;
import jet.dataengine8.dbbuffer.MetaDataTool;

public class GroupQueryTask extends AGroupQueryTask {

	private final JGroupQuery groupQuery;
	
	private final boolean fromCube;
	
	private DataBuffer dataBuffer;
	
	/**
	 * Passed to the adapter in the slot that CrossTableQueryTask fills with isRelease.
	 */
	private boolean clearData;

	public GroupQueryTask(JGroupQuery groupQuery, DataEngineOption option, AQueryTask dependentTask, JRawDataQuery rawDataQuery) throws DSException {
		// The raw query's fast-pass option decides clearData.
		this(groupQuery, option, dependentTask,rawDataQuery.getOption().isFastPass());
	}
	
	public GroupQueryTask(JGroupQuery groupQuery, DataEngineOption option, AQueryTask dependentTask, boolean clearData) throws DSException {
		super("GroupQueryTask" + "[" + groupQuery.hashCode() + "] id = " + groupQuery.getQueryId(), groupQuery, option, dependentTask);
		
		this.clearData = clearData;
		
		this.groupQuery = groupQuery;
		
		//基表来源于Cube的为false
		this.fromCube = false;
		
		IRelationData adapter = null;
		IRelationData orgResult = null;

		try {
			adapter = (IRelationData) dependentTask.getResult();
			
			if (dependentTask instanceof IterativeQueryTask) {
				orgResult = ((IterativeQueryTask) dependentTask).getOrgResult();
			}
			if (dependentTask instanceof ComponentFilterQueryTask) {
				orgResult = ((ComponentFilterQueryTask) dependentTask).getOrgResult();
			}
		}
		catch (JRStopEngineException e) {
			// A stop while reading the dependent's data becomes a DSException, so construction
			// fails.
			throw new DSException(1145);
		}
		
		JDbBufferData dbBufferData;
		if (orgResult == null) {
			dbBufferData = new DbBufferDataAdapterRelation(adapter, this.clearData, this.getConstantFormulaValues(), true);
		} else {
			dbBufferData = new DbBufferDataRefAdapterRelation(adapter, this.clearData, this.getConstantFormulaValues(), orgResult, true);
		}
		
		// The DataBuffer exists from construction onward, so setGTReuse and getGroupEngine work
		// before doTask.
		dataBuffer = new DataBuffer(groupQuery, groupQuery.getJavaFormula(), dbBufferData, MetaDataTool.convert2RelationMetaData(dbBufferData.getRecordModel()));
	}
	
	protected void doTask() throws DSException, JRStopEngineException {
		long timing = System.currentTimeMillis();
		
		String queryId = String.valueOf(groupQuery.getQueryId());
		
		try {
			if (log.isOutlineEnabled()) {
				log.outline(1002, new Object[] { "GroupQueryTask", queryId });
			}
	
			this.dependTask.execute();
			if (this.isCanceled()) return;
	
			// fromCube is fixed to false in the constructor, so the DMT file is always written.
			if (this.fromCube) {
				assert false : "cannot base cube query";
			} else {
				this.writeDmtFile(this.groupQuery.getOption().getDmtFile(), this.groupQuery.getOption().getReportName());
			}
			
			
			// A cancel during the file write stops the task before the buffer starts.
			if (this.isCanceled()) return;
			dataBuffer.setTask(this);
			dataBuffer.start(taskName);
		} finally {
			log.outline(1003, new Object[] { "GroupQueryTask", queryId, String.valueOf(System.currentTimeMillis() - timing) });
		}
	}

	/**
	 * Synchronized on this task, so callers reading the root are serialized with one another.
	 */
	public synchronized Object getCrroectResult() throws DSException, JRStopEngineException {
		return dataBuffer.getRoot();
	}

	protected void onCancel(CancelEvent cancelEvent) throws DSException {
		super.onCancel(cancelEvent);
		if(dataBuffer != null) {
			dataBuffer.cancel(this.cancelEvent);
		}
	}
	
	protected void onClose() throws DSException {
		super.onClose();
		if (dataBuffer != null) {
			// The query listener is detached before the buffer is cleared and released.
			dataBuffer.setQueryListener(null);
			dataBuffer.clear();
			dataBuffer = null;
		}
	}

	protected int getQueryId() throws DSException {
		return groupQuery.getQueryId();
	}

	protected void setGTReuse(boolean isReuse) throws DSException {
		// After onClose, dataBuffer is null and reuse requests fail with a DSException.
		if (dataBuffer == null) {
			throw new DSException(1144);
		}
		dataBuffer.setGTResuse(isReuse);
	}

	@Override
	protected DataBuffer getGroupEngine() {
		return dataBuffer;
	}
}
