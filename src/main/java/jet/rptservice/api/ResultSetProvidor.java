package jet.rptservice.api;

import java.sql.ResultSet;

/**
 * The rows of one data set of a saved result, and how their columns bind to the data set's
 * mapping names: row 0 of the bind info holds the mapping names, row 1 the column of each.
 */
public interface ResultSetProvidor {
	ResultSet getResultSet();

	/**
	 * Example: {{"A","B"},{"COL1","COL2"}} binds mapping name A to column COL1 and B to COL2.
	 */
	String[][] getBindInfo();
}
