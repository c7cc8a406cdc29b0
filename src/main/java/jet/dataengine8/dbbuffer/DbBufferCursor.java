package jet.dataengine8.dbbuffer;

import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;

import jet.dataengine.api.DSException;
import jet.dataengine.api.DataCacheInfo;
import jet.dataengine.api.dbbuffer.JDbBufferCursor;
import jet.dataengine.api.dbbuffer.JRecord;
import jet.dataengine.api.dbbuffer.JRecordModel;

/**
 * A cursor over the rows of relation data, read as buffer records. Positions are 1-based, in the
 * order of the relation's row ids; 0 is before the first row. getRowID(position) gives the row id of a
 * position and getPosition(rowId) the position of a row id.
 */
public class DbBufferCursor implements JDbBufferCursor {

	protected final IRelationData relation;

	protected final JRecordModel recordModel;

	private final IRowID rowID;

	private final boolean fastPass;

	/**
	 * Every tuple made by createRecord is kept here until close hands it back to the relation;
	 * records are not released one by one.
	 */
	private final List tuples = new ArrayList();

	private int position = 0;

	/** The leaf positions of the rows of a group query's buffer, by row id; set by the buffer. */
	Map leafPositions = new Hashtable();

	public DbBufferCursor(IRelationData relation, JRecordModel recordModel, boolean fastPass) throws DSException {
		this.relation = relation;
		this.recordModel = recordModel;
		this.fastPass = fastPass;
		// The row id list is made once; size, getRowID and getPosition(rowId) all go through it.
		this.rowID = relation.createRowID();
	}

	/**
	 * @return the row id of the relation at the position
	 */
	public int getRowID(int position) throws DSException {
		return rowID.getRowID(position);
	}

	/**
	 * @return the position of the row id
	 */
	public int getPosition(int rowId) {
		return rowID.getPosition(rowId);
	}

	public void beforeFirst() throws DSException {
		position = 0;
	}

	public boolean next() throws DSException {
		// With 3 rows, next moves position to 1, 2 and 3 and returns true; the fourth call sets it
		// to 4, one past the last, and returns false, as does every later call.
		if (position < size()) {
			position++;
			return true;
		}
		position = size() + 1;
		return false;
	}

	public int size() throws DSException {
		return rowID.size();
	}

	public int getPosition() throws DSException {
		return position;
	}

	public void setPosition(int position) throws DSException {
		// No range check: any position, even one past the end, is stored as given.
		this.position = position;
	}

	/**
	 * @return a record reading the row at the position it is set to
	 */
	public JRecord createRecord() throws DSException {
		ITuple tuple = relation.createTuple();
		tuples.add(tuple);
		return createRecord(tuple);
	}

	/**
	 * @return a record reading the rows through the tuple
	 */
	protected JRecord createRecord(ITuple tuple) throws DSException {
		return new DbBufferRecord(tuple, this);
	}

	public JRecordModel getRecordModel() {
		return recordModel;
	}

	/**
	 * @return 2 when the relation has no rows, 3 when it has
	 */
	public int isNoRecord() throws DSException {
		return size() == 0 ? 2 : 3;
	}

	public boolean isFastPass() {
		return fastPass;
	}

	public DataCacheInfo getDataCacheInfo() {
		return relation.getDataCacheInfo();
	}

	/**
	 * Hands the tuples of the records back to the relation.
	 */
	public void close() throws DSException {
		for (int i = 0; i < tuples.size(); i++) {
			relation.removeTuple((ITuple) tuples.get(i));
		}
		// Cleared so that a second close hands no tuple back twice.
		tuples.clear();
	}
}
