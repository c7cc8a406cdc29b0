package com.mirevo.dataservice.relational.swap;

import com.mirevo.api.datatypes.Types;
import com.mirevo.dataservice.api.schema.relational.JAttribute;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.executor.conditiontools.TupleFilterTool;
import com.mirevo.dataservice.relational.AAdditionTuple;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RelationMetaData;
import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.datasource.FormulaMapping;
import com.mirevo.dataservice.relational.formulatool.IFormulaExecutor;
import com.mirevo.dataservice.relational.formulatool.RptFormulaExecutor;
import com.mirevo.dataservice.schema.relational.datasource.relational.RdbDataField;
import com.mirevo.datatypes.MirevoDate;
import com.mirevo.datatypes.MirevoTime;
import com.mirevo.datatypes.MirevoTimeStamp;

import java.math.BigDecimal;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.List;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.JQueryEngine;
import jet.dataengine8.core.queryengine.impl.SimpleTuple;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;
import jet.util.HashVector;

/**
 * A relation pool filled from the result set of a query. The database columns of each row are
 * read from the result set, the query's formulas are calculated on them, the rows that fail the
 * local conditions are dropped, and the rest are stored. The option's limits on rows and fetch
 * time apply unless the statement already applied them (push down). Once all rows are read, the
 * pool tells its listeners and asks the engines registered to release the result set.
 */
public class Relation4ResultSetPool extends RelationPool implements JCancelListener {

	private final IExpression localConditions;

	private final JavaFormula javaFormula;

	private final AttributeContainer attributeContainer;

	private final RelationOption option;

	private final DbValue[] constantFormulaValues;

	private final FetchMessage fetchMessage;

	private final List closeResourceListeners = new ArrayList();

	private final List rowDataPoolListeners = new ArrayList();

	private boolean pushDownDuration = false;

	private boolean pushDownMaxRows = false;

	private volatile boolean canceled = false;

	public Relation4ResultSetPool(IExpression localConditions, JavaFormula javaFormula,
			AttributeContainer attributeContainer, RelationOption option, DbValue[] constantFormulaValues,
			FetchMessage fetchMessage) throws DSException {
		super("", new RelationMetaData(option.getAttributes()), option);
		this.localConditions = localConditions;
		this.javaFormula = javaFormula;
		this.attributeContainer = attributeContainer;
		this.option = option;
		this.constantFormulaValues = constantFormulaValues;
		this.fetchMessage = fetchMessage;
	}

	/**
	 * @return the values of the constant formulas of the query, null for none
	 */
	public DbValue[] getConstantFormulaValues() {
		return constantFormulaValues;
	}

	public void addCloseResourceListener(JQueryEngine engine) {
		closeResourceListeners.add(engine);
	}

	public void addRowDataPoolListener(RowDataPoolListener listener) {
		rowDataPoolListeners.add(listener);
	}

	/**
	 * @param b true when the statement already stops at the longest fetch time
	 */
	public void setPushDownDuration(boolean b) {
		this.pushDownDuration = b;
	}

	/**
	 * @param b true when the statement already returns no more than the most rows
	 */
	public void setPushDownMaxRows(boolean b) {
		this.pushDownMaxRows = b;
	}

	public void cancel(CancelEvent event) throws DSException {
		canceled = true;
	}

	public boolean isCanceled() {
		return canceled;
	}

	/**
	 * Reads and stores the rows of the result set; a null result set adds no rows. The pool is
	 * finished afterwards, whether the reading ended, failed or was canceled.
	 */
	public void fetchData(ResultSet resultSet) throws DSException {
		long start = System.currentTimeMillis();
		int count = 0;
		try {
			if (resultSet != null) {
				RowReader reader = new RowReader(resultSet);
				long maxRows = pushDownMaxRows ? -1 : option.getMaxRows();
				long maxDuration = pushDownDuration ? -1 : option.getMaxDuration();
				while (!canceled && (maxRows < 1 || count < maxRows) && resultSet.next()) {
					ITuple row = reader.read();
					if (row != null) {
						appendRecord(row);
						count++;
					}
					if (maxDuration > 0 && System.currentTimeMillis() - start > maxDuration) {
						break;
					}
				}
			}
		} catch (SQLException e) {
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		} finally {
			appendFinished();
			if (fetchMessage != null) {
				fetchMessage.setFetchStartTime(start);
				fetchMessage.setFetchEndTime(System.currentTimeMillis());
				fetchMessage.setTotalFetchedRecord(count);
				fetchMessage.setTotalRecord(count);
			}
			fireFetchCompleted();
		}
	}

	private void fireFetchCompleted() throws DSException {
		for (int i = 0; i < rowDataPoolListeners.size(); i++) {
			((RowDataPoolListener) rowDataPoolListeners.get(i)).fetchDataCompleted();
		}
		for (int i = 0; i < closeResourceListeners.size(); i++) {
			((JQueryEngine) closeResourceListeners.get(i)).closeResource();
		}
	}

	/**
	 * Turns the current row of a result set into a row of the pool: database columns, calculated
	 * formulas, and null when the local conditions drop it.
	 */
	protected class RowReader {

		private final ResultSet resultSet;

		private final int dbCount;

		private final SimpleTuple dbTuple;

		private final SimpleTuple outputTuple;

		private final IFormulaExecutor executor;

		private final TupleFilterTool filter;

		protected RowReader(ResultSet resultSet) throws DSException {
			this.resultSet = resultSet;
			JRelationMetaData outMeta = getMetaData();
			int dbCount = outMeta.getColumnCount();
			JAttribute[] attributes = outMeta.getAttributes();
			while (dbCount > 0 && attributes[dbCount - 1] instanceof FormulaMapping) {
				dbCount--;
			}
			JAttribute[] dbAttributes = new JAttribute[dbCount];
			System.arraycopy(attributes, 0, dbAttributes, 0, dbCount);
			JRelationMetaData dbMeta = new RelationMetaData(dbAttributes);
			this.dbCount = dbCount;
			if (dbCount < attributes.length && javaFormula != null) {
				HashVector functions = new HashVector();
				FormulaMapping[] mappings = attributeContainer.getAllFunctions();
				for (int i = 0; i < mappings.length; i++) {
					functions.put(mappings[i].getFormula().getName(), mappings[i].getFormula().getFormula());
				}
				SpecialFields specialFields = option.getSpecialFields();
				// the executor calculates with a formula of its own, given the values of the
				// report's parameters the query's formula holds
				Hashtable params = javaFormula.getParameters();
				RptFormulaExecutor executor = new RptFormulaExecutor(functions, javaFormula, specialFields, new Hashtable());
				for (Enumeration e = params == null ? null : params.keys(); e != null && e.hasMoreElements();) {
					String name = (String) e.nextElement();
					executor.addParameter(name, (DbValue) params.get(name));
				}
				this.executor = executor;
				this.executor.init(dbMeta, outMeta);
				this.outputTuple = new SimpleTuple(outMeta);
				this.dbTuple = new SimpleTuple(dbMeta);
			} else {
				// without a formula to calculate them, formula columns stay null
				this.executor = null;
				this.outputTuple = null;
				this.dbTuple = new SimpleTuple(outMeta);
			}
			// the columns the query did not declare become its database fields, known to the
			// conditions and to the query's bind information by their names
			for (int i = 0; i < dbCount; i++) {
				if (attributeContainer.getElementByAliasName(attributes[i].getAliasName()) == null) {
					attributeContainer.add(toDBField(attributes[i], i + 1));
				}
			}
			if (localConditions instanceof ITupleExpression) {
				this.filter = TupleFilterTool.getInstance((ITupleExpression) localConditions, outMeta,
						attributeContainer, javaFormula, option.getSpecialFields());
			} else {
				this.filter = null;
			}
		}

		protected ITuple read() throws DSException, SQLException {
			dbTuple.refresh();
			JRelationMetaData meta = dbTuple.getMetaData();
			for (int i = 1; i <= dbCount; i++) {
				readColumn(resultSet, i, meta.getColumnType(i), dbTuple);
			}
			for (int i = dbCount + 1; i <= meta.getColumnCount(); i++) {
				dbTuple.putNull(meta.getColumnType(i));
			}
			ITuple row = dbTuple;
			if (executor != null) {
				row = executor.execute(dbTuple, outputTuple);
			}
			if (filter != null && !filter.filteTuple(row)) {
				return null;
			}
			return row;
		}
	}

	/** The database field of the given column of the rows, described as the column is. */
	private static RdbDataField toDBField(JAttribute column, int index) throws DSException {
		RdbDataField field = new RdbDataField(column.getAttributeName());
		field.setAliasName(column.getAliasName());
		field.setFieldIndex(index);
		field.setDataType(column.getDataType());
		field.setIsNullable(column.isNullable());
		field.setLength(column.getLength());
		field.setPrecision(column.getPrecision());
		field.setScale(column.getScale());
		field.setCurrency(column.isCurrency());
		field.setFromEncoding(column.getFromEncoding());
		field.setCaseSensitive(column.isCaseSensitive());
		return field;
	}

	private static void readColumn(ResultSet rs, int i, int type, AAdditionTuple to) throws DSException, SQLException {
		switch (Types.sqlTypeToSqlType(type)) {
		case java.sql.Types.INTEGER: {
			int v = rs.getInt(i);
			if (rs.wasNull()) to.putNull(type); else to.putInt(v);
			return;
		}
		case java.sql.Types.SMALLINT: {
			short v = rs.getShort(i);
			if (rs.wasNull()) to.putNull(type); else to.putShort(v);
			return;
		}
		case java.sql.Types.BIGINT: {
			long v = rs.getLong(i);
			if (rs.wasNull()) to.putNull(type); else to.putLong(v);
			return;
		}
		case java.sql.Types.BIT: {
			boolean v = rs.getBoolean(i);
			if (rs.wasNull()) to.putNull(type); else to.putBoolean(v);
			return;
		}
		case java.sql.Types.TINYINT: {
			byte v = rs.getByte(i);
			if (rs.wasNull()) to.putNull(type); else to.putByte(v);
			return;
		}
		case java.sql.Types.FLOAT:
		case java.sql.Types.REAL: {
			float v = rs.getFloat(i);
			if (rs.wasNull()) to.putNull(type); else to.putFloat(v);
			return;
		}
		case java.sql.Types.DOUBLE: {
			double v = rs.getDouble(i);
			if (rs.wasNull()) to.putNull(type); else to.putDouble(v);
			return;
		}
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL: {
			BigDecimal v = rs.getBigDecimal(i);
			if (v == null) to.putNull(type); else to.putBigDecimal(v);
			return;
		}
		case java.sql.Types.DATE: {
			java.sql.Date v = rs.getDate(i);
			if (v == null) to.putNull(type); else to.putDate(new MirevoDate(v.getTime()));
			return;
		}
		case java.sql.Types.TIME: {
			java.sql.Time v = rs.getTime(i);
			if (v == null) to.putNull(type); else to.putTime(new MirevoTime(v.getTime()));
			return;
		}
		case java.sql.Types.TIMESTAMP: {
			java.sql.Timestamp v = rs.getTimestamp(i);
			if (v == null) {
				to.putNull(type);
			} else {
				MirevoTimeStamp t = new MirevoTimeStamp(v.getTime());
				t.setNanos(v.getNanos());
				to.putTimeStamp(t);
			}
			return;
		}
		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY: {
			byte[] v = rs.getBytes(i);
			if (v == null) to.putNull(type); else to.putBytes(v);
			return;
		}
		default: {
			String v = rs.getString(i);
			if (v == null) to.putNull(type); else to.putString(v);
		}
		}
	}
}
