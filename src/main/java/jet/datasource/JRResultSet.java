package jet.datasource;

import java.sql.SQLException;

/**
 * A result set of a user data source that is told its columns and parameters.
 */
public interface JRResultSet
{
	/**
	 * colDescs are the column descriptions that the query engine hands over.
	 */
	void initialize(JRColDesc[] colDescs, String[] params) throws SQLException;
}
