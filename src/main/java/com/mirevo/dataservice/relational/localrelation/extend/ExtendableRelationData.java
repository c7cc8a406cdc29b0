/*
 * Serves the rows of an input relation with extra columns whose values come from an
 * ExtendedDataProvider, looked up by row id. At construction, each result column that the input
 * lacks is mapped by its upper-cased name to a cell index in a record laid out by the result
 * metadata. On each tuple init, the input row is copied into the record, the provider's values for
 * the same row id are written into the mapped cells, and the record is copied into a result tuple
 * that all typed getters read. Row ids and emptiness come from the input relation, and onClose
 * closes it.
 */
package com.mirevo.dataservice.relational.localrelation.extend;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;
import java.util.Hashtable;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;
import jet.log.JRLogger;

public class ExtendableRelationData extends ARelationData implements JCancelListener
{
	/**
	 * Protected so that subclasses using the identifier-only constructor can set it themselves.
	 */
	protected IRelationData inputData;
	
	protected JRelationMetaData resultMetadata;
	
	boolean cancelled = false;
	
	long ioTime;
	
	final int unsetTime = -1;
	
	private ExtendedDataProvider provider;
	
	private RecordModel recordModel;

	private RelationalToolkit toolkit;

	private static JRLogger logger = JRLogger.getLogger(ExtendableRelationData.class.getName());

	/**
	 * The record model must be built before mapExtendedColumns, which creates a temporary record
	 * from it to find cell indexes.
	 */
	public ExtendableRelationData( String identifier, IRelationData inputRelation, JRelationMetaData outputMetaData,
		ExtendedDataProvider dataProvider) throws DSException 
	{
		super(identifier);
		inputData = inputRelation;
		resultMetadata = outputMetaData;
		provider = dataProvider;
		recordModel = new RecordModel(MetaDataTool.getCols(outputMetaData));
		recordModel.dump();
		mapExtendedColumns( outputMetaData, inputRelation.getMetaData());
		toolkit = new RelationalToolkit();
		
		logger.debug( "ExtendableRelationData(): inputData = " + inputRelation.getMetaData().toString() +
		  "; inputData.getMetaData().hashCode() = " + inputRelation.getMetaData().hashCode()); 
		logger.debug( "ExtendableRelationData(): resultMetadata = " + outputMetaData.toString() +
		  "\nresultMetadata.hashCode() = " + outputMetaData.hashCode()); 		
	}

	public IRelationData getInputRelationData() 
	{
		return inputData;
	}

	/**
	 * Sets only the identifier and leaves inputData, resultMetadata, provider, recordModel and
	 * toolkit null; columnIndexes still starts as an empty table.
	 */
	protected ExtendableRelationData( String lIdentifier) 
	{
		super(lIdentifier);
	}

	/**
	 * A null event throws IllegalStateException; otherwise it only sets the flag that getIOTime
	 * checks.
	 */
	public void cancel(CancelEvent event) throws DSException 
	{
		if (event == null)
		{
			throw new IllegalStateException("CancelEvent was null");
		}
		this.cancelled = true;
	}

	public JRelationMetaData getMetaData() throws DSException 
	{
		return resultMetadata;
	}
	
	/**
	 * Output rows map one-to-one onto input rows, so the input creates the row ids.
	 */
	public IRowID createRowID() throws DSException 
	{
		return inputData.createRowID();
	}

	public int getType() throws DSException 
	{
		return 67108880;
	}

	public boolean isEmpty() throws DSException 
	{
		return inputData.isEmpty();
	}

	/**
	 * Returns unsetTime (-1) once cancelled, otherwise ioTime.
	 */
	public long getIOTime() 
	{
		if (this.cancelled)
		{
			return unsetTime;
		}
		else 
		{
			return ioTime;
		}
	}

	/**
	 * Each tuple gets the shared provider and its own input tuple, record and result tuple.
	 */
	protected ITuple createTupleReal() throws DSException 
	{
		return new ExtendedTuple( provider);
	}

	/**
	 * Closes the input only when it reports open; the provider is not touched here.
	 */
	protected void onClose() throws DSException 
	{
		this.resultMetadata = null;
		
		if( this.inputData != null )
		{
			synchronized (this.inputData) 
			{
				if (!this.inputData.isClosed()) 
				{
					this.inputData.close();
				}
				this.inputData = null;
			}
		}
	}
	
	/**
	 * Maps upper-cased names of result columns that the input lacks to Integer record cell
	 * indexes; filled once by the constructor and read by every tuple in fillRecord. Field
	 * initializers run before the constructor body, so the table already exists when
	 * mapExtendedColumns runs.
	 */
	private Hashtable columnIndexes = new Hashtable();
	
	/**
	 * With result columns ID, NAME, SCORE and input columns ID, NAME, only SCORE is not found
	 * (findColumn below 1) and is stored as SCORE mapped to its cell index in the temporary
	 * record.
	 */
	private void mapExtendedColumns(JRelationMetaData resultMetadata, JRelationMetaData inputMetadata) 
		throws DSException
	{
		Record tempRecord = new RecordImpl( recordModel);

		for( int i = 1; i <= resultMetadata.getColumnCount(); i++)
		{
			String nextColumnName = resultMetadata.getColumnName(i);
			// Upper-cased here and again in fillRecord, so provider column names match regardless
			// of case.
			nextColumnName = nextColumnName.toUpperCase();
			logger.debug( "ExtendedTuple: extractExtendedColumns: " + nextColumnName);
			int inputCol = inputMetadata.findColumn( nextColumnName);
			if( inputCol < 1) 
			{
				logger.debug( "ExtendedTuple: extractExtendedColumns: " + nextColumnName +
				  " map to: " + tempRecord.indexOfCell( nextColumnName));
				columnIndexes.put( nextColumnName, new Integer( tempRecord.indexOfCell( nextColumnName)));
			}
		}
	}

	/**
	 * delegate to relation data in
	 *
	 */
	private class ExtendedTuple extends ATuple{

		private Record record;
	
		private ITuple dependTuple;
	
		private SimpleTuple resultTuple;
	
		private ExtendedDataProvider dataProvider;
	
		public ExtendedTuple( ExtendedDataProvider partner) throws DSException 
		{
			dependTuple = inputData.createTuple();
			resultTuple = new SimpleTuple( resultMetadata);
			record = new RecordImpl( recordModel);
			dataProvider = partner;
		}

		public ITuple getDependTuple() 
		{
			return dependTuple;
		}

		//refresh all, pass row id to depend tuple and fill record, add extended data, fill result tuple
		public void init( int rid) throws DSException 
		{
			// refresh all
			resultTuple.refresh();
			// The input tuple is moved to the row before the record is copied from it; the result
			// tuple was refreshed just above to clear the previous row.
			dependTuple.init( rid);
	
			// fill record
			toolkit.refreshTuple2Record( dependTuple.getMetaData(), dependTuple, record);
			// The provider gets the same row id as the input tuple, so its values belong to the
			// same row.
			DbValue[] data = dataProvider.getExtendedData( rid);
			fillRecord( record, data);
			
			// fill result tuple
			toolkit.refreshRecord2Tuple( resultMetadata, record, resultTuple);
		}		

		/**
		 * Each value goes into the cell mapped by its upper-cased column name; a name missing from
		 * columnIndexes gives a null index and a NullPointerException. An empty array leaves the
		 * record as copied from the input.
		 */
		private void fillRecord( Record lRecord, DbValue[] data)
		{
			for( int i = 0; i < data.length; i++)
			{
				DbValue item = data[ i];
				String colName = item.getColDesc().getColName();
				colName = colName.toUpperCase();
				Integer index = (Integer)( columnIndexes.get( colName));
				lRecord.getCell( index.intValue()).set( item);
			}
		}

		public JRelationMetaData getMetaData() throws DSException 
		{
			return resultMetadata;
		}
	
		public boolean isNull(int columnID) throws DSException 
		{
			return this.resultTuple.isNull(columnID);
		}
	
		public boolean wasNull() throws DSException 
		{
			return this.resultTuple.wasNull();
		}
	
		/**
		 * Closes only the result tuple; the input tuple and provider references are not closed.
		 */
		public void close() throws DSException 
		{
	
			this.dependTuple = null;
			this.resultTuple.close();
			this.resultTuple = null;
			this.record = null;
		}
	
		/**
		 * These getters delegate to the result tuple, so they return the values built by the last
		 * init.
		 */
		public int dataType(int columnID) throws DSException 
		{
			return this.resultTuple.dataType(columnID);
		}
	
		public BigDecimal getBigDecimal(int columnID) throws DSException 
		{
			 return this.resultTuple.getBigDecimal(columnID);
		}
	
		public Blob getBlob(int columnID) throws DSException 
		{
			 return this.resultTuple.getBlob(columnID);
		}
	
		public boolean getBoolean(int columnID) throws DSException 
		{
			 return this.resultTuple.getBoolean(columnID);
		}
	
		public byte getByte(int columnID) throws DSException 
		{
			 return this.resultTuple.getByte(columnID);
		}
	
		public byte[] getBytes(int columnID) throws DSException 
		{
			 return this.resultTuple.getBytes(columnID);
		}
	
		public Clob getClob(int columnID) throws DSException 
		{
			 return this.resultTuple.getClob(columnID);
		}
	
		public Date getDate(int columnID) throws DSException 
		{
			 return this.resultTuple.getDate(columnID);
		}
	
		public double getDouble(int columnID) throws DSException 
		{
			 return this.resultTuple.getDouble(columnID);
		}
	
		public float getFloat(int columnID) throws DSException 
		{
			 return this.resultTuple.getFloat(columnID);
		}
	
		public int getInt(int columnID) throws DSException 
		{
			 return this.resultTuple.getInt(columnID);
		}
	
		public long getLong(int columnID) throws DSException 
		{
			 return this.resultTuple.getLong(columnID);
		}
	
		public Object getObject(int columnID) throws DSException 
		{
			 return this.resultTuple.getObject(columnID);
		}
	
		public short getShort(int columnID) throws DSException 
		{
			 return this.resultTuple.getShort(columnID);
		}
	
		public String getString(int columnID) throws DSException 
		{
			 return this.resultTuple.getString(columnID);
		}
	
		public Time getTime(int columnID) throws DSException 
		{
			 return this.resultTuple.getTime(columnID);
		}
	
		public Timestamp getTimeStamp(int columnID) throws DSException 
		{
			 return this.resultTuple.getTimeStamp(columnID);
		}
	
		public Array getArray(int columnID) throws DSException 
		{
			 return this.resultTuple.getArray(columnID);
		}
	
		public IRelationData getRelationData(int columnID) throws DSException 
		{
			 return this.resultTuple.getRelationData(columnID);
		}

	}

}
