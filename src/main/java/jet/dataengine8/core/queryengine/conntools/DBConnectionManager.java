/*
 * Wraps a relational connection description in a connection creator and hands out JDBC connections
 * from it, accepting only a creator that reports type 0.
 */
package jet.dataengine8.core.queryengine.conntools;

import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.sql.Connection;

import jet.dataengine.api.DSException;

public class DBConnectionManager {

	AConnectionCreator creator=  null;

	public DBConnectionManager( JRdbConnection connection )
	{
		creator = new RDBConnectionCreator( connection );
	}

	public Connection createConnection() throws DSException
	{
		// type 0 is a relational database connection
		if(creator.getType()==0)
		{
			return creator.createRDBConnection();
		}
		else
		{
			// Any other creator type ends in an unchecked exception with no message, not a
			// DSException.
			throw new RuntimeException();
		}
	}
}
