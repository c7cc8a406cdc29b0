package jet.dataengine8.olap.core;

import com.mirevo.dataservice.api.schema.relational.JRelationAccessor;

import jet.dataengine.api.DSException;

/**
 * Makes the member value of a dimension from the key column of the current row.
 */
abstract class DimensionMemberGenerator {

	protected final int column;

	protected final int type;

	protected final ReadRecordValue reader = new ReadRecordValue();

	/** whether the last value fell into no group (the others) */
	protected boolean other = false;

	DimensionMemberGenerator(int column, int type) {
		this.column = column;
		this.type = type;
	}

	/**
	 * Reads the current row of accessor. Call it before wasOther for each row.
	 */
	abstract Object getDimensionValue(JRelationAccessor accessor) throws DSException;

	/**
	 * Reports the last value read. It stays false in generators that never set it.
	 */
	boolean wasOther() {
		return other;
	}
}
