package jet.rptservice.api;

import java.sql.ResultSet;

/**
 * The rows of one data set of a saved result, and how their columns bind to the data set's
 * mapping names: each entry of the bind info is {mapping name, column name}.
 */
public interface ResultSetProvidor {
	ResultSet getResultSet();

	String[][] getBindInfo();
}
