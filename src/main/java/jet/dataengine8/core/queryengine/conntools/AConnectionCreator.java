package jet.dataengine8.core.queryengine.conntools;

import java.sql.Connection;

import jet.dataengine.api.DSException;

/**
 * Opens the connections of one kind of data source; getType tells the kind, 0 for a relational
 * database reached through JDBC.
 */
public abstract class AConnectionCreator {

	/** The type of a creator of JDBC connections. */
	public static final int RDB_TYPE = 0;

	/**
	 * A creator of JDBC connections returns RDB_TYPE.
	 */
	public abstract int getType();

	/**
	 * @return a new JDBC connection to the data source
	 */
	public abstract Connection createRDBConnection() throws DSException;
}
