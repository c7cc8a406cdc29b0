package jet.ie;

import jet.connect.DbColDesc;
import jet.connect.DbValue;

/**
 * The values of the constant columns of a stored record buffer, which the file keeps once rather
 * than in each record; I holds one value for each column, in column order.
 */
public class DBBufferConstantValues {
	public final DbValue[] I;

	public DBBufferConstantValues(DbColDesc[] colDescs) {
		I = new DbValue[colDescs.length];
		for (int i = 0; i < colDescs.length; i++) {
			I[i] = DbValue.makeDbValue(colDescs[i]);
		}
	}
}
