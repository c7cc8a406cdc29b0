/*
 * Answers a query whose result is a single row of constant formula values computed in advance. The
 * constructor picks the formula mappings named in the query, builds metadata and a one-record
 * buffer from them, copies the supplied values into it by position, and turns it into a one-tuple
 * relation; execute only marks the work finished. The inner relation refuses most calls once the
 * outer engine is cancelled, and the fetch statistics always report one record.
 */
package jet.dataengine8.core.queryengine.impl;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.BaseRowID;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;

import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine8.core.queryengine.ConstantFormulaQueryEngine;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.dataengine8.core.queryengine.transform.ConstantformulaQueryInfo;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.formula.JavaFormula;

public class ConstantformulaQueryEngineImpl extends ADynamicQueryEngine implements ConstantFormulaQueryEngine {
	
	private Record  record;
	private JRelationMetaData  metaData;
	private RelationalToolkit    toolkit ;
	
	public ConstantformulaQueryEngineImpl( ConstantformulaQueryInfo info ) throws DSException {
		super( info );
		
		String[] formulaName = info.getFormulaNames();
		
		AttributeContainer attContainer = info.getAttributeContainer();
		
		FormulaMapping[] mappings = attContainer.getAllFunctions();
	
		JavaFormula javaFormula = info.getJavaFormula();
		
		assert( formulaName!= null &&
				attContainer!= null &&
				javaFormula!= null &&
				mappings!= null ) : "input parameters have null";
		
		logFormulaNames(formulaName);
		logFormulaMappings(mappings);
		
		
		// Columns follow the order of formulaName, not the container's order, so values must be
		// supplied in that same order.
		FormulaMapping[] metaMappings = filterFormulaMappings(formulaName,mappings);
		
		this.metaData = new RelationMetaData("", metaMappings);
		
		record = new RecordImpl( new RecordModel( MetaDataTool.getCols( metaData ) ) );
		
		DbValue[] values = info.getConstantFormulaValues();
		
		// A null values array leaves every cell at its initial value; values are matched to cells
		// by index, so more values than columns would overrun the record.
		if(values!=null)
		{
			for (int i = 0; i < values.length; i++)
			{
				record.getCell( i ).set( values[i] );
			}
		}
	
		this.toolkit = new RelationalToolkit();
			
		relationData = buildRelationData();
		
		updateFetchMessage( relationData );
	
	}
	
	/**
	 * Matches each requested name against mapping aliases ignoring case, scanning every mapping
	 * for every name. The result count must equal the name count: names {"a","b"} with aliases
	 * {"A","B"} gives two mappings, while a name matching no alias, with no other name matching
	 * twice, ends in error 2605.
	 */
	private FormulaMapping[] filterFormulaMappings(String[] formulaName, FormulaMapping[] mappings) throws DSException
	{
		List<FormulaMapping> list = new ArrayList<FormulaMapping>( );
		for (int i = 0; i < formulaName.length; i++)
		{
			for (int j = 0; j < mappings.length; j++)
			{
				if(formulaName[i].equalsIgnoreCase(mappings[j].getAliasName( )))
				{
					list.add( mappings[j] );
				}
					
			}
		}
		
		if(list.size() != formulaName.length)
		{
			throw new DSException(2605, new Object[]{"lost formula in att container"} );
		}
		else
		{
			return (FormulaMapping[] )list.toArray( new FormulaMapping[0]);
		}
	}

	/**
	 * Joins names with " | " for one debug line; an empty array logs "null".
	 */
	private void logFormulaMappings(FormulaMapping[] mappings)
	{
		assert mappings!=null :"formula mapping were null";
		String names = null;
		for (int i = 0; i < mappings.length; i++)
		{
			if(i == 0)
					names = mappings[i].getName();
			else
				names = names + mappings[i].getName();
			if( i < mappings.length - 1 )
			{
				names = names + " | ";
			}
		}
		log.debug("all formula mapping names : " + names );
	}

	/**
	 * Same joining as logFormulaMappings: {"x","y","z"} becomes "x | y | z".
	 */
	private void logFormulaNames(String[] formulaName)
	{
		String names = null;
		for (int i = 0; i < formulaName.length; i++)
		{
			if(i == 0)
					names = formulaName[i];
			else
				names = names + formulaName[i];
			if( i < formulaName.length - 1 )
			{
				names = names + " | ";
			}
		}
		log.debug("input formula names : " + names );
	}

	public void closeResource()throws DSException
	{
		super.closeResource();
		// Cleared after the base call, which has already closed the relation and with it the
		// tuple.
		this.record = null ;
		this.metaData = null;
	}

	public int type( ) {
		return 262656;
	}

	/**
	 * All work is done in the constructor, so this only sets the flag that lets close pass its
	 * finished check.
	 */
	public void execute( ) {
		this.isFinished = true;
	}
	
	private IRelationData buildRelationData() throws DSException
	{
		SimpleTuple tuple = new SimpleTuple( metaData );
		// The record's cells are copied into the tuple once; later changes to the record do not
		// reach the relation.
		this.toolkit.refreshRecord2Tuple( metaData, record, tuple );
		IRelationData relation = new SingleTupleRelationData( metaData, tuple );
		
		updateFetchMessage( relation );
		
		return relation;
	}
	
	
	/**
	 * Relation holding exactly one prepared tuple; most accessors check the outer engine's cancel
	 * flag first and throw a distinct error code when it is set.
	 */
	private class SingleTupleRelationData extends ARelationData
	{		
		private JRelationMetaData metaData;
		private ITuple tuple;
		
		SingleTupleRelationData( JRelationMetaData metaData, ITuple tuple ) throws DSException
		{
			super("");
			this.metaData = metaData;
			this.tuple = tuple;
		}

		protected ITuple createTupleReal( ) throws DSException
		{
			if( ConstantformulaQueryEngineImpl.this.isCanceled( ) )
				throw new DSException( 2606 , new Object[]{"action canceled, calling error"} );
			
			// Null only if construction was bypassed, reported as error 2607.
			if( tuple == null )
				throw new DSException(  2607 , new Object[]{"tuple is null, not init yet"} );
			
			return tuple;
		}

		
		protected void onClose( ) throws DSException
		{
			// Once cancelled, closing throws 2608 before the tuple is closed.
			if( ConstantformulaQueryEngineImpl.this.isCanceled( ) )
				throw new DSException( 2608 , new Object[]{"action canceled, calling error"} );
			
			if(tuple != null )
				tuple.close();
		}

	
		public JRelationMetaData getMetaData( ) throws DSException
		{
			if( ConstantformulaQueryEngineImpl.this.isCanceled( ) )
				throw new DSException( 2609 , new Object[]{"action canceled, calling error"} );
			
			return this.metaData;
		}

		
		public IRowID createRowID( ) throws DSException
		{
			if( ConstantformulaQueryEngineImpl.this.isCanceled( ) )
				throw new DSException( 2610 , new Object[]{"action canceled, calling error"} );
			
			return BaseRowID.createRowID( -1, 1 );
		}

		
		public int getType( ) throws DSException{
			return 0;
		}

		
		public boolean isEmpty( ) throws DSException
		{	
			if( ConstantformulaQueryEngineImpl.this.isCanceled( ) )
				throw new DSException( 2611 , new Object[]{"action canceled, calling error"} );
			
			// Always false, since the relation holds one tuple from construction on.
			return false;
		}
		
		public long getIOTime( )
		{
			// Zero because nothing is read from a database, so the fetch statistics report no I/O
			// time.
			return 0;
		}
		
	}

	/**
	 * Each timestamp reads the clock separately, so date, start and end may differ by a
	 * millisecond or so. The record counts are fixed at 1, and the SQL text is copied from the
	 * query description, so this must run before closeResource clears it.
	 */
	private void updateFetchMessage(IRelationData relation)
	{
		fetchMessage.setFetchDate( System.currentTimeMillis() );
		fetchMessage.setFetchTime( System.currentTimeMillis());
		fetchMessage.setIoTime( relation.getIOTime() );
		fetchMessage.setFetchStartTime( System.currentTimeMillis());
		fetchMessage.setFetchEndTime( System.currentTimeMillis());
		fetchMessage.setTotalFetchedRecord( 1 );
		fetchMessage.setTotalRecord( 1 );
		fetchMessage.setSqlStatement( queryInfo.getSqlStatement() );
	}
}
