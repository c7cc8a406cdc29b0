package jet.dataengine8.core.queryengine.impl;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.JRExternalRunnerQueryInfo;

/**
 * Dynamic query engine that has the query info's external runner run the statement, reads the
 * rows of the result set it gives as the result set engine does, and hands the result set back to
 * the runner when done.
 */
public class ExternalRunnerQueryEngineImpl extends ResultSetQueryEngineImpl {

	private ResultSet resultSet;

	public ExternalRunnerQueryEngineImpl( JRExternalRunnerQueryInfo info ) {
		super( info );
	}

	public void execute( ) throws DSException {
		JRExternalRunnerQueryInfo info = ( JRExternalRunnerQueryInfo ) this.queryInfo;
		try {
			// The runner owns whatever ran the statement; the engine keeps only the result set, to
			// give it back.
			resultSet = info.getQueryRunner( ).getResultSet( info.getSqlStatement( ) );
		} catch( SQLException e ) {
			throw new DSException( 2136, new Object[] { e.getMessage( ) }, e );
		}
		execute( resultSet );
	}

	/**
	 * Hands the result set back to the runner, which releases it; a failing release is only
	 * logged.
	 */
	public void closeResource( ) throws DSException {
		// The result set is not closed here but handed back to the runner that made it.
		try {
			if( resultSet != null )
				( ( JRExternalRunnerQueryInfo ) this.queryInfo ).getQueryRunner( ).releaseResultSet( resultSet );
		} catch( SQLException ex ) {
			log.debug( "release result set error", ex );
		} finally {
			// The field is cleared so that a second call does not release the result set twice.
			resultSet = null;
		}
	}
}
