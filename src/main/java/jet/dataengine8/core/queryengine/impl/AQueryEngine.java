/*
 * Common state and helpers for query engines: the query description, its fetch statistics, the
 * result relation and the cancel event. Subclasses fill relationData and set isFinished;
 * closeResource then drops all of this state. Static helpers build a timestamp column holding the
 * fetch time, either with a fresh name that does not clash with existing columns or by reusing a
 * column already present, and wrap an input relation so such extra values appear as added columns.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.Attribute;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.localrelation.extend.ExtendableRelationData;
import com.mirevo.util.JRLog;

import jet.connect.DbColDesc;
import jet.connect.DbTimestamp;
import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.atapter.QueryOption;
import jet.dataengine8.core.queryengine.transform.AQueryInfo;
import jet.dataengine8.core.queryengine.transform.ExtendedDataProviderimpl;

public abstract class AQueryEngine implements JQueryEngine {

	/**
	 * Logger named after the concrete subclass, since getClass is evaluated per instance.
	 */
	protected DSLog				log				= DSLog.getDSLog( getClass( ).getName( ) );


	protected int				queryEngineID;
	protected AQueryInfo		queryInfo;
	protected boolean			isFinished		= false;
	protected CancelEvent		cancelEvent;
	protected SpecialFields		specialFields;

	protected final static long	SLEEP_TIME		= 50;

	protected IRelationData 	relationData	= null;
	protected boolean 			isError			= false;
	protected FetchMessage      fetchMessage    = new FetchMessage();
	
	/**
	 * Leaves queryInfo and specialFields null and keeps a private FetchMessage, so methods that
	 * read queryInfo need the other constructor.
	 */
	protected AQueryEngine( )
	{
		
	}
	
	public AQueryEngine( AQueryInfo info ) {
		this.queryInfo = info;
		this.specialFields = info.getSpecialFields( );
		// Replaces the default FetchMessage with the one owned by the query description, so
		// statistics written here are seen through it.
		this.fetchMessage = queryInfo.getFetchMessage();
	}

	
	
	public final int getQueryEngineID( ) throws DSException {
		return this.queryEngineID;
	}
	public QueryOption getQueryOption() throws DSException {
		return this.queryInfo.getOptions();
	}

	public final boolean isFinished( ) throws DSException {
		return this.isFinished;
	}

	public void cancel( CancelEvent cancel ) throws DSException {
		this.cancelEvent = cancel;
	}
	
	public String[] getUDSMappingNames() throws DSException{
		return null;
	}

	
	public IRelationData getRelation( ) throws DSException {
		return relationData;
	}
	
	/**
	 * @return the queryInfo
	 */
	public final AQueryInfo getQueryInfo() {
		return queryInfo;
	}
	
	public String getSQLStatement()
	{
		return this.fetchMessage.getSqlStatement();
	}

	/**
	 * close query engine ,if have relation data  free first
	 * @throws DSException 
	 */
	public void close() throws DSException
	{
		// After this returns, getSQLStatement and getQueryOption cannot be used, because
		// closeResource clears fetchMessage and queryInfo.
		closeResource();
		
	}
	
	public void closeResource() throws DSException
	{
		if(this.relationData!=null)
		{
			// The relation is closed exactly once here and the field cleared, so a second call
			// skips it.
			this.relationData.close();
			this.relationData = null;
		}
		this.cancelEvent = null;
		this.fetchMessage = null;
		this.queryInfo = null;
		this.specialFields = null;
	}


	/**
	 * create coldesc for system fetch time 
	 * @throws DSException 
	 */
	protected static DbColDesc  createColDescForFetchTime( JRelationMetaData metaData ) throws DSException
	{
		String sysFetchTimeColumnName = "fetchDataTimeStamp";
		int colIndex = metaData.getColumnCount();		
		int col = metaData.findColumn( sysFetchTimeColumnName );
		int i = 0;
		
		// The counter is appended to the name built so far, not to the base: if
		// "fetchDataTimeStamp" and "fetchDataTimeStamp0" both exist, the next try is
		// "fetchDataTimeStamp01".
		while(col != -1)
		{
			sysFetchTimeColumnName = sysFetchTimeColumnName + i;
			i++;
			col = metaData.findColumn( sysFetchTimeColumnName );
		}
		
		DbColDesc dbColDesc = new DbColDesc( sysFetchTimeColumnName, java.sql.Types.TIMESTAMP, 20, 0, 1, false );
		  // Marked constant because one fetch time serves every row.
		  dbColDesc.setConstant( true );
		  dbColDesc.setColIndex( colIndex );
		return dbColDesc;
	}
	
	/**
	 * Builds one timestamp value set to the given milliseconds, typed by a freshly named column
	 * from createColDescForFetchTime.
	 */
	protected static DbValue createDbVavalueForFetchTime(long fetchTime, JRelationMetaData originalMetaData) throws DSException
	{
		DbColDesc colDesc = createColDescForFetchTime( originalMetaData );
		DbTimestamp dbTimestamp = new DbTimestamp( colDesc );
		dbTimestamp.set( fetchTime );
		  if(  JRLog.isTrace( 6 ) )
		  {  
			  JRLog.trace( 6, " Finish creating system refresh time column:" + dbTimestamp + " Coldesc:" + colDesc );
		  }
		  return dbTimestamp;
	}
	
	
	
	protected static JAttribute createJAttribue( DbColDesc desc ) throws DSException
	{
		String name = desc.getColName( );

		return new Attribute( name,
					desc.getSqlType( ),
					desc.getPrecision( ),
					desc.getScale( ),
					desc.getPrecision( ),
					desc.getNullable( ),
					desc.isCurrency( ),
					desc.isReadOnly( ),
					false );
	}
	       
	
	/**
	 * Makes one attribute per value, in array order, appends them to the input's columns, and lets
	 * ExtendedDataProviderimpl supply those values while the input supplies the rest. An empty
	 * values array still wraps the input, adding no columns.
	 */
	protected static IRelationData createExtendableRelationData( 		String newMappingName, 
																		IRelationData input, 
																		DbValue[] dbValues ) throws DSException
	{
		
		
		int size = dbValues.length;
		
		JAttribute[] attributes = new JAttribute[ size ];
		
		for(int i = 0; i < size; i++)
		{
			DbValue value = dbValues[i];
			
			 attributes[i]  = createJAttribue( value.getColDesc( ) );
		}
		
		JRelationMetaData appendMetaData = null;

		appendMetaData = new RelationMetaData( attributes );
		JRelationMetaData fetchTimeMetaData = new RelationMetaData( input.getMetaData( ), appendMetaData );
		if(JRLog.isTrace(6))
		{
			JRLog.trace(6, " meta data dump before ExtendableRelationData: " + fetchTimeMetaData);
			JRLog.trace(6, " meta data hashtable ExtendableRelationData: " + fetchTimeMetaData.hashCode());
		}
		ExtendedDataProviderimpl extendedDataProviderimpl = new ExtendedDataProviderimpl( dbValues );
		ExtendableRelationData fetchTimeRelationData = new ExtendableRelationData( newMappingName,
																					input,
																					 fetchTimeMetaData,
																					 extendedDataProviderimpl );
		
		return fetchTimeRelationData;
	}

	/**
	 * Reuses an existing fetch time column instead of naming a new one, giving a one-element array
	 * suited to createExtendableRelationData.
	 */
	protected static DbValue[] createDbVavalueForFetchTimeByExistingRMD(long fetchTime, JRelationMetaData originalMetaData) throws DSException
	{
		DbValue [] dbValue = new DbValue[1];
		int index = originalMetaData.getColumnCount( );
		JAttribute  att = null;
		// search backwards from the last column for the fetch time column
		for ( int i = index - 1; i > 0; i-- )
		{
			att = originalMetaData.getAttribute( i );
			if ( att.getAttributeName( ).startsWith( "fetchDataTimeStamp" ) )
			{
				break;
			}
		}
		DbColDesc colDesc = null;
		if(att != null)
		{
			colDesc = new DbColDesc(  att.getAttributeName( ) , 
					att.getDataType( ), 
					att.getPrecision( ), 
					  att.getScale( ), 
					  1, 
					  att.isCurrency( ) );
			// Copies the constant flag from the existing attribute instead of forcing it on.
			colDesc.setConstant( att.isConstant( ) );
		}
		dbValue[0] = new DbTimestamp( colDesc);
		( ( DbTimestamp )dbValue[0]).set( fetchTime );
		  if(  JRLog.isTrace( 6 ) )
		  {  
			  JRLog.trace( 6, " Finish creating system refresh time column:" + dbValue[0] );
		  }
		  return dbValue;
	}
	
	/**
	 * Unwraps one level: for a relation built by createExtendableRelationData this returns the
	 * relation it extends.
	 */
	protected IRelationData getInputRelationData()
	{
		IRelationData inputRelationData = null;
		if(	relationData instanceof ExtendableRelationData)
		{
			inputRelationData = ( ( ExtendableRelationData)relationData).getInputRelationData();
		}
		else
		{
			inputRelationData = relationData;
		}
		return inputRelationData;
	}
}
