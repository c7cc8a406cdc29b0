package jet.datasource;

import java.sql.ResultSet;
import java.sql.SQLException;

/**
 * Runs the SQL of a query outside the built-in connections.
 */
public interface JRExternalQueryRunner
{
	ResultSet getResultSet(String sql) throws SQLException;

	/**
	 * Hand back each result set that getResultSet returned once it has been read.
	 */
	void releaseResultSet(ResultSet resultSet) throws SQLException;
}
