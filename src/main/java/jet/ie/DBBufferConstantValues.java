package jet.ie;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * The values of the constant columns of a stored record buffer, which the file keeps once rather
 * than in each record; values holds one value for each column, in column order.
 */
public class DBBufferConstantValues {
	public final DbValue[] values;

	public DBBufferConstantValues(DbColDesc[] colDescs) {
		values = new DbValue[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			// values has the same length and order as colDescs; each slot is made from its
			// column's description.
			values[i] = DbValue.makeDbValue(colDescs[i]);
		}
	}
}
