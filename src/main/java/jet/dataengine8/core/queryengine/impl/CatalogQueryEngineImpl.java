package jet.dataengine8.core.queryengine.impl;

import java.sql.SQLException;

import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.ResultSetTools;
import jet.dataengine8.core.queryengine.transform.UDCatConnectionBuildQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatConnectionQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatJNDIQueryInfo;
import jet.dataengine8.core.queryengine.transform.UDCatalogQueryInfo;

/**
 * Dynamic query engine that runs a catalog query, as the catalog's own engine builds its
 * statement, on another connection than the catalog's: the one the caller handed in, one opened
 * with the given driver, URL, user and password, or one of a JNDI data source. The query info's
 * where portion is added to the query's condition. The rows are read as the result set engine
 * reads them.
 */
public class CatalogQueryEngineImpl extends ResultSetQueryEngineImpl {

	public CatalogQueryEngineImpl( UDCatalogQueryInfo info ) {
		super( info );
	}

	public void execute( ) throws DSException {
		UDCatalogQueryInfo info = ( UDCatalogQueryInfo ) this.queryInfo;
		try {
			engine = ResultSetTools.createCatalogEngine( info.getCatalog( ), info.getDataSourceName( ), info.getQueryName( ),
					info.getMappingNames( ), info.getParameterValues( ) );
			String where;
			// The connection comes from one of three kinds of info: handed in, built, or JNDI. Any
			// other kind fails the cast below, and that failure is wrapped as a DSException.
			if( info instanceof UDCatConnectionQueryInfo ) {
				engine.setConnection( ( ( UDCatConnectionQueryInfo ) info ).getConnection( ) );
				where = ( ( UDCatConnectionQueryInfo ) info ).getWherePortion( );
			} else if( info instanceof UDCatConnectionBuildQueryInfo ) {
				UDCatConnectionBuildQueryInfo build = ( UDCatConnectionBuildQueryInfo ) info;
				engine.setConnection( build.getUrl( ), build.getUsername( ), build.getPassword( ), build.getDriver( ) );
				where = build.getWherePortion( );
			} else {
				engine.setConnection( ConnectionQueryEngineImpl.getJNDIConnection( ( ( UDCatJNDIQueryInfo ) info ).getJndi( ) ) );
				// Only the JNDI connection is opened here, so only it is marked for the engine to
				// close when it ends.
				engine.setNeedCloseSettingConnection( true );
				where = ( ( UDCatJNDIQueryInfo ) info ).getWherePortion( );
			}
			// A null where portion leaves the query's condition unchanged.
			if( where != null )
				engine.setWherePortionString( where );
			ResultSetTools.startCatalogEngine( engine, info.getSecurityContext( ), info.getParameterValues( ) );
			String sql = engine.getSqlStatement( );
			execute( engine.getResultSet( ) );
			// This is set only after execute returns, so a failed execute records no statement.
			setSQLStatement( sql );
		} catch( DSException e ) {
			// A DSException passes on unchanged; every other failure is wrapped.
			throw e;
		} catch( Exception e ) {
			throw new DSException( 2136, new Object[] { e.getMessage( ) }, e );
		}
	}

	/**
	 * Closes the result set and ends the catalog's engine, which closes a connection it opened; a
	 * failing end is only logged.
	 */
	public void closeResource( ) throws DSException {
		// The result set is closed first because ending the engine can close the connection it
		// reads from.
		super.closeResource( );
		try {
			if( engine != null )
				engine.end( );
		} catch( SQLException ex ) {
			log.debug( "end engine error", ex );
		} finally {
			engine = null;
		}
	}
}
