package jet.dataengine8.core.queryengine.impl;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.Properties;

import javax.naming.NamingException;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDJNDIBuildQueryInfo;
import jet.universe.JetUJDBCConnection;

import toolkit.db.ConnectionToolkit;
import toolkit.db.gui.ConnectionsBroker;

/**
 * Dynamic query engine that runs the query info's statement on a JDBC connection, the one the
 * caller handed in, or one opened with the info's driver, URL, user and password, of its JNDI data
 * source or as the catalog's data source connects, and reads its rows as the result set engine
 * does. The statement comes with its parameters solved.
 */
public class ConnectionQueryEngineImpl extends ResultSetQueryEngineImpl {

	private PreparedStatement statement;

	/** The connection the engine opened itself, closed with the engine; null for one handed in. */
	private Connection opened;

	public ConnectionQueryEngineImpl( DynamicQueryInfo info ) {
		super( info );
	}

	/**
	 * A connection of the JNDI data source that the properties jrs.jndi_datasource, jrs.ds_user and
	 * jrs.ds_pswd name.
	 */
	static Connection getJNDIConnection( Properties jndi ) throws SQLException, NamingException {
		return ConnectionsBroker.getJNDIConnection( jndi.getProperty( "jrs.jndi_datasource" ), jndi.getProperty( "jrs.ds_user" ),
				jndi.getProperty( "jrs.ds_pswd" ) );
	}

	public void execute( ) throws DSException {
		DynamicQueryInfo info = ( DynamicQueryInfo ) this.queryInfo;
		try {
			Connection conn;
			if( info instanceof UDConnectionQueryInfo ) {
				// A connection handed in is never stored in opened, so closeResource leaves it
				// open for the caller.
				conn = ( ( UDConnectionQueryInfo ) info ).getConnection( );
			} else {
				if( info instanceof UDConnectionBuildQueryInfo ) {
					UDConnectionBuildQueryInfo build = ( UDConnectionBuildQueryInfo ) info;
					// Each of these branches opens a connection that the engine owns and closes in
					// closeResource.
					opened = ConnectionsBroker.getConnection( build.getUrl( ), build.getUsername( ), build.getPassword( ), build.getDriver( ) );
				} else if( info instanceof UDJNDIBuildQueryInfo ) {
					opened = getJNDIConnection( ( ( UDJNDIBuildQueryInfo ) info ).getJndi( ) );
				} else {
					UDCatQueryInfo cat = ( UDCatQueryInfo ) info;
					// The catalog's data source must hold a JDBC connection for this cast.
					opened = ConnectionToolkit.getConnection( ( JetUJDBCConnection ) cat.getCatalog( ).getDatabase( cat.getDataSourceName( ) ).getConnection( ) );
				}
				conn = opened;
			}
			// No parameters are set on the statement, because its values come already solved in
			// the SQL.
			statement = conn.prepareStatement( info.getSqlStatement( ) );
			execute( statement.executeQuery( ) );
		} catch( ClassNotFoundException e ) {
			throw new DSException( 2136, new Object[] { "JDBC driver not found: " + e.getMessage( ) }, e );
		} catch( NamingException e ) {
			throw new DSException( 2136, new Object[] { e.getMessage( ) }, e );
		} catch( SQLException e ) {
			throw new DSException( 2136, new Object[] { e.getMessage( ) }, e );
		}
	}

	/**
	 * Closes the result set, the statement and a connection the engine opened; a failing close is
	 * only logged.
	 */
	public void closeResource( ) throws DSException {
		// The result set is closed first, then the statement, then the connection: the reverse of
		// the order they were opened.
		super.closeResource( );
		try {
			if( statement != null )
				statement.close( );
			if( opened != null )
				opened.close( );
		} catch( SQLException ex ) {
			log.debug( "close statement error", ex );
		} finally {
			// The fields are cleared either way, so a second call closes nothing.
			statement = null;
			opened = null;
		}
	}
}
