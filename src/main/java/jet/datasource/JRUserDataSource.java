package jet.datasource;

import java.sql.ResultSet;

/**
 * A user data source: a class that hands out a result set for a parameter string and releases
 * it when the report no longer reads it.
 */
public interface JRUserDataSource
{
	ResultSet getResultSet(String parameter) throws JRUserDataSourceException;

	/**
	 * Called once the report no longer reads the set the last getResultSet gave.
	 */
	void releaseResultSet() throws JRUserDataSourceException;
}
