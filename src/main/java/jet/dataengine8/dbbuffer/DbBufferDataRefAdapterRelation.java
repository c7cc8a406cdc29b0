/*
 * Extends the relation adapter with a second adapter over a reference relation, built with
 * isAllowNull false and no key values. createCursor keeps the superclass's empty cursor when it
 * gets one. Otherwise it returns a DbBufferCursorRefAdapterRelation built over this object.
 */
package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.util.DSLog;

public class DbBufferDataRefAdapterRelation extends DbBufferDataAdapterRelation {
	
	private static String logTag = "DbBufferDataRefAdapterRelation";
	DSLog log = DSLog.getDSLog(DbBufferDataRefAdapterRelation.class.getName());
	DbBufferDataAdapterRelation refAdapter;
	
	public DbBufferDataRefAdapterRelation(IRelationData relationData,
			boolean isAllowNull, DbValue[] top20KeyValues,IRelationData refData)
			throws DSException {
		// Passes false for leafPosition.
		this(relationData, isAllowNull, top20KeyValues, refData, false);
	}

	/**
	 * @param leafPosition whether each record starts with the cell of its leaf position
	 */
	public DbBufferDataRefAdapterRelation(IRelationData relationData,
			boolean isAllowNull, DbValue[] top20KeyValues,IRelationData refData, boolean leafPosition)
			throws DSException {
		super(relationData, isAllowNull, top20KeyValues, leafPosition);
		refAdapter = new DbBufferDataAdapterRelation(refData,false,new DbValue[0]);
	}

	@Override
	public JDbBufferCursor createCursor() throws DSException {
		JDbBufferCursor retVal = super.createCursor();
		// The superclass cursor is only inspected here: for a non-empty relation it is dropped and
		// replaced.
		if(retVal instanceof EmptyDbBufferCursor){
			return retVal;
		}
		retVal = new DbBufferCursorRefAdapterRelation(this);
		return retVal;
	}
	
}
