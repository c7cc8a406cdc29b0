package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.expression.executor.conditiontools.RelationConditionTool;
import com.mirevo.dataservice.relational.RelationMetaDataFactory;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.transform.DynamicQueryInfo;
import jet.dataengine8.core.queryengine.transform.ResultSetQueryInfo;

/**
 * Dynamic query engine over a result set handed in with the query: its rows are read into the
 * relation as the data source engine reads the result set of a catalog query.
 */
public class ResultSetQueryEngineImpl extends ADynamicQueryEngine {

	/**
	 * Kept so closeResource can close it; null before execute and again after closing.
	 */
	private ResultSet rs;

	public ResultSetQueryEngineImpl( ResultSetQueryInfo info ) {
		super( info );
	}

	/**
	 * For an engine that gets its result set by running the query info's statement.
	 */
	protected ResultSetQueryEngineImpl( DynamicQueryInfo info ) {
		super( info );
	}

	public int type( ) {
		return 524288;
	}

	public void execute( ) throws DSException {
		// Requires a ResultSetQueryInfo. An engine built with other query info must call
		// execute(ResultSet) directly, or this cast throws ClassCastException.
		execute( ( ( ResultSetQueryInfo ) this.queryInfo ).getResultSet( ) );
	}

	/**
	 * Reads the rows of the result set into the relation; the engine closes the result set.
	 */
	protected void execute( ResultSet resultSet ) throws DSException {
		DynamicQueryInfo info = ( DynamicQueryInfo ) this.queryInfo;
		rs = resultSet;
		// Fetch date and fetch time are both the moment reading starts, and no I/O time is counted
		// here.
		fetchMessage.setFetchDate( System.currentTimeMillis( ) );
		fetchMessage.setFetchTime( System.currentTimeMillis( ) );
		fetchMessage.setIoTime( 0 );
		fetchMessage.setSqlStatement( info.getSqlStatement( ) );

		JAttribute[] attributes = RelationMetaDataFactory.create( "", rs, info.getAttributeContainer( ) ).getAttributes( );
		RelationOption option = new RelationOption( info.getOptions( ), attributes, this.specialFields );
		Relation4ResultSetPool pool = new Relation4ResultSetPool( info.getLocalConditionsExpression( ), info.getJavaFormula( ),
				info.getAttributeContainer( ), option, info.getConstantFormulaValues( ), this.fetchMessage );
		// The engine is the pool's close-resource listener, which closeResource below serves.
		pool.addCloseResourceListener( this );
		pool.fetchData( rs );
		// Sorting runs on the pool once every row is fetched. Without a sort expression the pool
		// itself is the result.
		if( info.getLocalSortExpression( ) != null ) {
			this.relationData = RelationConditionTool.getInstance( info.getLocalSortExpression( ),
					info.getAttributeContainer( ), info.getJavaFormula( ), info.getSpecialFields( ) ).doAction( pool );
		} else {
			this.relationData = pool;
		}
		// The pool receives cancellation, not the sorted relation.
		setCancelListener( pool );
		// The fetch-time column is added last, so it wraps the sorted relation.
		if( info.getNeedSystemRefreshTime( ) ) {
			DbValue v = createDbVavalueForFetchTime( fetchMessage.getFetchStartTime( ), relationData.getMetaData( ) );
			this.relationData = createExtendableRelationData( "extendFetchTime", relationData, new DbValue[] { v } );
		}
		this.isFinished = true;
	}

	/**
	 * Closes the result set read; a failing close is only logged.
	 */
	public void closeResource( ) throws DSException {
		try {
			if( rs != null )
				rs.close( );
		} catch( SQLException ex ) {
			log.debug( "close result set error", ex );
		} finally {
			// Cleared even when close fails, so a second call does nothing.
			rs = null;
		}
	}
}
