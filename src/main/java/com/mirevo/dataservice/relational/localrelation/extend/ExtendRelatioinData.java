/*
 * Serves the rows of an input relation with extra columns computed by formulas. Each tuple made by
 * createTupleReal moves its input tuple to a row id and copies that row into a record laid out by
 * the result metadata. It then overwrites the record cells whose column alias matches a constant
 * formula value from the executor environment, runs the formula executor against the same record,
 * and copies the record into a result tuple. Every typed getter reads from that result tuple. Row
 * ids and emptiness come straight from the input relation, and onClose closes that input.
 */
package com.mirevo.dataservice.relational.localrelation.extend;

import com.mirevo.api.datatypes.Array;
import com.mirevo.api.datatypes.Blob;
import com.mirevo.api.datatypes.Clob;
import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.expression.relational.IExtendInformation;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.impl.IExpressionExecutorEnv;
import com.mirevo.dataservice.relational.ARelationData;
import com.mirevo.dataservice.relational.ATuple;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.formulatool.FormulaExecutorFactory;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import jet.connect.DbValue;
import jet.connect.Record;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.atapter.RelationalToolkit;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.dataengine8.dbbuffer.RecordImpl;
import jet.dataengine8.dbbuffer.RecordModel;

/**
 * Adds columns to the input relation but no rows, so each output row maps one-to-one onto an input
 * row with the same row id.
 */
public final class ExtendRelatioinData extends ARelationData implements JCancelListener {

	// input relation data
	private IRelationData inputData;

	/**
	 * Describes the produced rows, input columns plus extension columns; it sizes the record model
	 * and each tuple's result tuple, and buildMappings matches constants against it.
	 */
	private JRelationMetaData resultMetadata;
	/**
	 * Used in ExtendTuple.init to copy the input tuple's values into the record.
	 */
	private JRelationMetaData inputMetadata;

	private IExpressionExecutorEnv env;

	/**
	 * Taken once from the environment in initialize; may be null or empty, in which case no tuple
	 * applies constants.
	 */
	private DbValue[] constantValues;

	private JAttribute[] extendMetas;
	private String[] extendNames;

	/**
	 * Set only by cancel; its only effect in this class is making getIOTime return unsetTime.
	 */
	private boolean cancelled = false;
	private long ioTime;
	private RecordModel recordModel;
	private final int unsetTime = -1;

	private RelationalToolkit toolkit = new RelationalToolkit();

	private DSLog logger = DSLog.getDSLog(ExtendRelatioinData.class.getName());

	/**
	 * Validation runs before the record model is built, so a null result metadata fails with
	 * IllegalArgumentException from initialize rather than inside MetaDataTool.
	 */
	public ExtendRelatioinData(String lIdentifier,
			final IExtendInformation lExtendInformation,
			final IRelationData lInputData, final JRelationMetaData lResultMetaData,
			final IExpressionExecutorEnv lEnv) throws DSException {
		super(lIdentifier);
		initialize(lExtendInformation, lInputData, lResultMetaData, lEnv);
		// All tuples build their records from this one model, so record cell i lines up with
		// result column i + 1.
		this.recordModel = new RecordModel(MetaDataTool.getCols(lResultMetaData));
	}

	/**
	 * Checks run in this order and each failure throws IllegalArgumentException, so the first
	 * failing check decides the message.
	 */
	private void initialize(final IExtendInformation lExtendInformation, 
			final IRelationData lInputData, final JRelationMetaData lResultMetaData, 
			final IExpressionExecutorEnv lEnv) throws DSException 
	{
		logger.debug("Extend data init start");
		if (lInputData == null)
			throw new IllegalArgumentException("input relation data was null");
		this.inputData = lInputData;

		if (lExtendInformation.getExtendNames() == null) {
			throw new IllegalArgumentException("input extend names was null");
		} else if (lExtendInformation.getExtendNames().length < 1) {
			throw new IllegalArgumentException("no string in input extend names");
		}

		this.extendNames = lExtendInformation.getExtendNames();
		if (lExtendInformation.getExtendMetas() == null) {
			throw new IllegalArgumentException("input extend metas was null");
		}
		
		// An empty metas array passes this loop, but the length check below still rejects it
		// because at least one name is required; with 1 name and 0 metas it throws.
		for (int j = 0; j < lExtendInformation.getExtendMetas().length; j++) {
			if (!(lExtendInformation.getExtendMetas()[j] instanceof FormulaMapping)) 
				throw new IllegalArgumentException("extendMetas must be FormulaMapping, just support formuls extension");
		}
		
		// Names and metas are paired by position; with 2 names and 3 metas the message reports
		// metas 3 and names 2.
		if (lExtendInformation.getExtendNames().length != lExtendInformation.getExtendMetas().length) {
			throw new IllegalArgumentException("extendMetas length not equals with extend names, extendMetas : " + 
					lExtendInformation.getExtendMetas().length + " extend names : " + 
					lExtendInformation.getExtendNames().length);
		}

		this.extendMetas = lExtendInformation.getExtendMetas();
		if (lResultMetaData == null)
			throw new IllegalArgumentException("output relation metadata was null");
		if(lInputData.getMetaData() == null)
			throw new IllegalArgumentException("input relation metadata was null");
		this.inputMetadata = lInputData.getMetaData();
		this.resultMetadata = lResultMetaData;
		
		if(lEnv == null) 
			throw new IllegalArgumentException("executor environments was null");
		this.env = lEnv;
		// Read once here and shared by every tuple created later.
		this.constantValues = lEnv.getConstantFormulaValues();

		logger.debug("Extend data init end");
	}
	
	/**
	 * Each call builds a separate ExtendTuple with its own input tuple, record and formula
	 * executor.
	 */
	protected ITuple createTupleReal() throws DSException {
		return new ExtendTuple();
	}

	/**
	 * Drops the environment, empties the extension arrays under a lock on each array and closes
	 * the input relation if it is still open.
	 */
	protected void onClose() throws DSException {
		this.env = null;
		
		if( this.extendMetas != null )
		{
			synchronized (this.extendMetas) 
			{
				for (int i = 0; i < this.extendMetas.length; i++)
				{
					extendMetas[i] = null;
				}
				this.extendMetas = null;
			}
		}
		
		if( this.extendNames != null )
		{
			synchronized (this.extendNames) 
			{
				for (int i = 0; i < this.extendNames.length; i++)
				{
					extendNames[i] = null;
				}
				this.extendNames = null;
			}
		}
		
		this.resultMetadata = null;
		
		if( this.inputData != null )
		{
			synchronized (this.inputData) 
			{
				// Closes the input only when it reports open, so an input already closed elsewhere
				// is not closed a second time.
				if (!this.inputData.isClosed()) 
				{
					this.inputData.close();
				}
				this.inputData = null;
			}
		}
	}

	/**
	 * A null event throws IllegalStateException; otherwise it only sets the flag, and tuples keep
	 * working after it.
	 */
	public void cancel(CancelEvent event) throws DSException 
	{
		if (event == null)
			throw new IllegalStateException("CancelEvent was null");
		this.cancelled = true;
	}

	public JRelationMetaData getMetaData() throws DSException 
	{
		return resultMetadata;
	}
	
	/**
	 * Row ids belong to the input relation because each output row corresponds to exactly one
	 * input row.
	 */
	public IRowID createRowID() throws DSException {
		return inputData.createRowID();
	}

	public int getType() throws DSException 
	{
		return 67108880;
	}

	/**
	 * Adding columns never adds or removes rows, so emptiness is the input's.
	 */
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
	 * delegate to relation data in
	 * 
	 */
	private class ExtendTuple extends ATuple {

		private IFormulaExecutor formulaExecutor;

		private Record record;

		private ITuple dependTuple;

		private SimpleTuple resultTuple;

		/**
		 * 0-based record cell positions that receive constants; set only when at least one
		 * constant matched.
		 */
		private int[] recordIndexes;

		/**
		 * Indexes into constantValues, paired by position with recordIndexes.
		 */
		private int[] constantIndexes;

		/**
		 * Controls whether init calls applyConstants; false when there are no constants or none
		 * matched.
		 */
		private boolean hasMapping;

		/**
		 * The formula executor is bound to this tuple's record, so the record must exist before it
		 * is made; init later fills that same record before exec.
		 */
		public ExtendTuple() throws DSException {
			this.dependTuple = inputData.createTuple();
			this.resultTuple = new SimpleTuple(resultMetadata);
			this.record = new RecordImpl(recordModel);
			this.formulaExecutor = FormulaExecutorFactory.getFormulaExecutor(env.getJavaFormulaTranscript(), env.getContainer(), 
					record, env.getSpecialFields());
			buildMappings();
		}

		/**
		 * For each result column (1-based), finds the first constant whose column name equals the
		 * column alias ignoring case, and stores the column as a 0-based record index. With result
		 * columns A, B, C and constants named c and a, recordIndexes becomes [0, 2] and
		 * constantIndexes [1, 0].
		 */
		private void buildMappings() throws DSException 
		{
			// hasMapping is false, so init never reaches applyConstants while the index arrays are
			// null.
			if ((constantValues == null) || (constantValues.length < 1)) {
				this.hasMapping = false;
				return;
			}
			
			List recordPositions = new ArrayList();
			List constantPositions = new ArrayList();

			for (int i = 1; i <= resultMetadata.getColumnCount(); i++) 
			{
				JAttribute attribute = resultMetadata.getAttribute(i);
				
				for (int j = 0; j < constantValues.length; j++) 
				{
					if (attribute.getAliasName().equalsIgnoreCase(constantValues[j].getColDesc().getColName())) 
					{
						recordPositions.add(new Integer(i - 1));
						constantPositions.add(new Integer(j));
						// Only the first matching constant is used when several share a name.
						break;
					}
				}
					
			}

			// If no column matched, hasMapping keeps its default false and the index arrays stay
			// null.
			if (recordPositions.size() > 0) 
			{		
				this.hasMapping = true;
				
				// Both lists are added to together in the loop above, so their sizes always match.
				if (recordPositions.size() != constantPositions.size()) 
				{
					throw new IllegalStateException(
							"internal error, tmpRecordMapping.size() != tmpConstantMapping.size()");
				}

				this.recordIndexes = new int[recordPositions.size()];
				for (int i = 0; i < recordPositions.size(); i++) 
				{
					this.recordIndexes[i] = ((Integer) recordPositions.get(i)).intValue();
				}
					
				this.constantIndexes = new int[constantPositions.size()];
					
				for (int i = 0; i < constantPositions.size(); i++) 
				{
					this.constantIndexes[i] = ((Integer) constantPositions.get(i)).intValue();
				}
			}
				
		}

		public ITuple getDependTuple() {
			return dependTuple;
		}

		/**
		 * refresh all, pass row id to depend tuple and fill record, exec
		 * expressions, fill result tuple
		 */
		public void init(int rowID) throws DSException 
		{
			// Refresh all
			this.resultTuple.refresh();
			// The input tuple is moved to this row before the record is filled from it; the result
			// tuple was cleared just above so no value from the previous row remains.
			this.dependTuple.init(rowID);

			// Fill record
			toolkit.refreshTuple2Record(inputMetadata, dependTuple, this.record);

			// apply constants
			if (hasMapping) 
			{
				// Runs after the input values are copied, so constants overwrite them, and before
				// exec, so the formulas read the constant values.
				applyConstants(this.record, constantValues);
			}
			
			// exec expressions
			this.formulaExecutor.exec();

			// fill result tuple
			toolkit.refreshRecord2Tuple(resultMetadata, record, resultTuple);
		}

		/**
		 * Writes each mapped constant into its record cell in place through the record's value
		 * array; the parameters carry the same record and constants as the fields.
		 */
		private void applyConstants(Record record, DbValue[] constantValues) 
		{
			if (this.recordIndexes.length > 0) 
			{
				DbValue[] values = record.getValueArray();
				
				for (int i = 0; i < this.recordIndexes.length; i++) 
				{
					values[this.recordIndexes[i]].set(constantValues[this.constantIndexes[i]]);
				}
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
		 * Closes only the result tuple; the input tuple reference is dropped without closing it.
		 */
		public void close() throws DSException 
		{

			this.dependTuple = null;
			this.resultTuple.close();
			this.resultTuple = null;
			this.formulaExecutor = null;
			this.record = null;
		}

		/**
		 * These getters delegate to the result tuple, so they return the values computed by the
		 * last init.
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
