package jet.dataengine8.core.queryengine.impl;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDConnectionQueryInfo;

/**
 * Dynamic query engine that runs the query info's statement on a JDBC connection, the one the
 * caller handed in or one opened with the info's driver, URL, user and password, and reads its
 * rows as the result set engine does. The statement comes with its parameters solved.
 */
public class ConnectionQueryEngineImpl extends ResultSetQueryEngineImpl {

	private PreparedStatement statement;

	/** The connection the engine opened itself, closed with the engine; null for one handed in. */
	private Connection opened;

	public ConnectionQueryEngineImpl( DynamicQueryInfo info ) {
		super( info );
	}

	public void execute( ) throws DSException {
		DynamicQueryInfo info = ( DynamicQueryInfo ) this.queryInfo;
		try {
			Connection conn;
			if( info instanceof UDConnectionQueryInfo ) {
				conn = ( ( UDConnectionQueryInfo ) info ).getConnection( );
			} else {
				UDConnectionBuildQueryInfo build = ( UDConnectionBuildQueryInfo ) info;
				if( build.getDriver( ) != null && build.getDriver( ).length( ) > 0 )
					Class.forName( build.getDriver( ) );
				opened = DriverManager.getConnection( build.getUrl( ), build.getUsername( ), build.getPassword( ) );
				conn = opened;
			}
			statement = conn.prepareStatement( info.getSqlStatement( ) );
			execute( statement.executeQuery( ) );
		} catch( ClassNotFoundException e ) {
			throw new DSException( 2136, new Object[] { "JDBC driver not found: " + e.getMessage( ) }, e );
		} catch( SQLException e ) {
			throw new DSException( 2136, new Object[] { e.getMessage( ) }, e );
		}
	}

	/**
	 * Closes the result set, the statement and a connection the engine opened; a failing close is
	 * only logged.
	 */
	public void closeResource( ) throws DSException {
		super.closeResource( );
		try {
			if( statement != null )
				statement.close( );
			if( opened != null )
				opened.close( );
		} catch( SQLException ex ) {
			log.debug( "close statement error", ex );
		} finally {
			statement = null;
			opened = null;
		}
	}
}
