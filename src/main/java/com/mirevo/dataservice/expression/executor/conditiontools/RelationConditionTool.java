/*
 * Applies a local condition to a relation. doAction walks the expression: null gives back the
 * relation unchanged, and a tuple expression wraps the relation in a filtering view. A SORT first
 * applies its inner expression recursively, then reads the key values of every row, sorts them in
 * memory and returns a view of the row ids in the new order. cancel may come from another thread:
 * it sets a flag that the sort loop checks and passes the event on to the filter built last.
 */
package com.mirevo.dataservice.expression.executor.conditiontools;

import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.relational.IRelationData;
import com.mirevo.dataservice.relational.IRowID;
import com.mirevo.dataservice.relational.ITuple;
import com.mirevo.dataservice.relational.RIDRelationData;
import com.mirevo.dataservice.util.OneDimensionIntArrayList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionToolKit;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IOperatorInformation;
import jet.dataengine.api.expression.OperatorInfoToolkit;
import jet.dataengine.api.expression.info.ISortInformation;
import jet.dataengine.api.expression.info.ISortInformationCollector;
import jet.dataengine.api.expression.set.ISetExpression;
import jet.dataengine.api.expression.set.op.ISortOperator;
import jet.dataengine.api.expression.tuple.ITupleExpression;
import jet.dataengine.api.query.SpecialFields;
import jet.dataengine.listener.CancelEvent;
import jet.dataengine.listener.JCancelListener;
import jet.dataengine.util.DSLog;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * Applies a local condition to the rows of a relation: a tuple expression keeps the rows it
 * holds for, a sort expression orders the rows (after the filter it may hold), sort entry by
 * sort entry, ascending (type 1) or descending (type 2), with nulls first.
 */
public final class RelationConditionTool {

	/**
	 * Handed to every filter this tool builds.
	 */
	private static final DSLog log = DSLog.getDSLog(RelationConditionTool.class.getName());

	/**
	 * The condition doAction applies; null keeps every row in source order.
	 */
	private final IExpression expression;

	private final AttributeContainer attributeContainer;

	/**
	 * Supplies each filter with the formula executor, which is null when no compiled formula was
	 * given.
	 */
	private final ExpressionInit expressionInit;

	/**
	 * Volatile so a cancel from another thread is seen by the sort loop; nothing resets it, so a
	 * canceled tool cancels every later doAction.
	 */
	private volatile boolean canceled = false;

	/**
	 * Kept so a filter built after cancel still receives the same event.
	 */
	private CancelEvent cancelEvent;

	/**
	 * The filter built last, so that cancel can reach it while it runs.
	 */
	private volatile JCancelListener running;

	private RelationConditionTool(IExpression expression, AttributeContainer attributeContainer, JavaFormula formula,
			SpecialFields specialFields) {
		this.expression = expression;
		this.attributeContainer = attributeContainer;
		this.expressionInit = new ExpressionInit(attributeContainer, formula, specialFields);
	}

	/**
	 * Each call makes a new tool; formula may be null, and the filters then get no formula
	 * executor.
	 */
	public static RelationConditionTool getInstance(IExpression expression, AttributeContainer attributeContainer,
			JavaFormula formula, SpecialFields specialFields) {
		return new RelationConditionTool(expression, attributeContainer, formula, specialFields);
	}

	/**
	 * Stops the action: a sort stops reading rows, a filter stops filtering.
	 */
	public void cancel(CancelEvent event) throws DSException {
		// The event is stored before the volatile flag is written, so a thread that sees canceled
		// true also sees this event.
		cancelEvent = event;
		canceled = true;
		// Read once into a local, so a filter assigned concurrently cannot change between the null
		// check and the call.
		JCancelListener r = running;
		if (r != null) {
			r.cancel(event);
		}
	}

	/**
	 * @return the rows of the relation the condition keeps, in the order it gives
	 */
	public IRelationData doAction(IRelationData relation) throws DSException {
		return apply(expression, relation);
	}

	private IRelationData apply(IExpression exp, IRelationData relation) throws DSException {
		if (exp == null) {
			return relation;
		}
		int type = exp.expressionType();
		if (ExpressionToolKit.isTupleExp(type)) {
			FilterRelationData filtered = new FilterRelationData(relation.getName(), relation, (ITupleExpression) exp,
					expressionInit.getFormulaExt(), attributeContainer, log, false);
			// Published before the flag check: a cancel arriving in between either finds this
			// filter in running or is caught by the check below.
			running = filtered;
			if (canceled) {
				filtered.cancel(cancelEvent);
			}
			return filtered;
		}
		if (type == ExpressionTypes.SORT) {
			ISetExpression sort = (ISetExpression) exp;
			// The inner expression (a filter, or another sort) is applied first, and its rows are
			// sorted.
			IRelationData filtered = apply(sort.getExpression(), relation);
			return sort(filtered, sortInformations(sort));
		}
		throw new DSException(5150, new Object[] { "unsupported local condition type : " + type });
	}

	/**
	 * The sort operator carries either one sort information or a collector of several, taken in
	 * collector order, which is the order of key priority.
	 */
	private static ISortInformation[] sortInformations(ISetExpression sort) {
		IOperatorInformation info = ((ISortOperator) sort.getOperator()).getOperatorInformation();
		if (OperatorInfoToolkit.isSortInformation(info.informationType())) {
			return new ISortInformation[] { (ISortInformation) info };
		}
		ISortInformationCollector collector = (ISortInformationCollector) info;
		ISortInformation[] infos = new ISortInformation[collector.size()];
		for (int i = 0; i < infos.length; i++) {
			infos[i] = collector.getSortInformation(i);
		}
		return infos;
	}

	private IRelationData sort(IRelationData relation, ISortInformation[] infos) throws DSException {
		JRelationMetaData metaData = relation.getMetaData();
		List keyInfos = new ArrayList();
		for (int i = 0; i < infos.length; i++) {
			// Entries of sort type 0 add no key.
			if (infos[i].getSortType() == 0) {
				continue;
			}
			int column = metaData.findColumn(infos[i].getReference().getAttributeName());
			if (column < 1) {
				throw new DSException(5049, new Object[] { infos[i].getReference().getAttributeName() });
			}
			// Each key is {column, direction, ignore case}; for example a descending,
			// case-ignoring key on column 3 becomes {3, -1, 1}.
			keyInfos.add(new int[] { column, infos[i].getSortType() == 2 ? -1 : 1, infos[i].isIgnoreCase() ? 1 : 0 });
		}
		final int[][] keys = (int[][]) keyInfos.toArray(new int[0][]);
		List rows = new ArrayList();
		IRowID rowID = relation.createRowID();
		ITuple tuple = relation.createTuple();
		// The tuple is removed in finally, so a cancel exception thrown mid-loop still releases
		// it.
		try {
			rowID.beforeFirst();
			while (rowID.next()) {
				if (canceled) {
					throw new CancelActionException("sort canceled");
				}
				int id = rowID.getCurrentRowID();
				tuple.init(id);
				// row[0] holds the row id, and row[k + 1] holds the value of key k.
				Object[] row = new Object[keys.length + 1];
				row[0] = Integer.valueOf(id);
				for (int k = 0; k < keys.length; k++) {
					Object v = valueOf(tuple, keys[k][0]);
					// Case is ignored by upper-casing strings before they are compared.
					if (v instanceof String && keys[k][2] == 1) {
						v = ((String) v).toUpperCase();
					}
					row[k + 1] = v;
				}
				rows.add(row);
			}
		} finally {
			relation.removeTuple(tuple);
		}
		// Collections.sort is stable, so rows equal on every key, or all rows when no key is left,
		// keep their source order.
		Collections.sort(rows, new Comparator() {
			public int compare(Object o1, Object o2) {
				Object[] a = (Object[]) o1;
				Object[] b = (Object[]) o2;
				for (int k = 0; k < keys.length; k++) {
					int c = compareValues(a[k + 1], b[k + 1]);
					if (c != 0) {
						// The multiplier also flips where nulls fall: they sort first under an
						// ascending key and last under a descending one.
						return c * keys[k][1];
					}
				}
				return 0;
			}
		});
		OneDimensionIntArrayList ids = new OneDimensionIntArrayList(rows.size());
		for (int i = 0; i < rows.size(); i++) {
			ids.add(((Integer) ((Object[]) rows.get(i))[0]).intValue());
		}
		// The result reads the source's rows through these ids in sorted order.
		return new RIDRelationData(relation.getName(), relation, ids);
	}

	/**
	 * @return the value of a column as a Java value that compares and hashes by content: a
	 *         number, a string, a boolean, the milliseconds of a date or time (nanoseconds of a
	 *         timestamp), a string of the bytes of binary data; null for null
	 */
	public static Object valueOf(ITuple tuple, int column) throws DSException {
		// Nulls are caught first, so no typed getter is called on a null column.
		if (tuple.isNull(column)) {
			return null;
		}
		switch (tuple.getMetaData().getColumnType(column)) {
		case java.sql.Types.INTEGER: return Integer.valueOf(tuple.getInt(column));
		case java.sql.Types.SMALLINT: return Short.valueOf(tuple.getShort(column));
		case java.sql.Types.TINYINT: return Byte.valueOf(tuple.getByte(column));
		case java.sql.Types.BIGINT: return Long.valueOf(tuple.getLong(column));
		case java.sql.Types.REAL:
		case java.sql.Types.FLOAT: return Float.valueOf(tuple.getFloat(column));
		case java.sql.Types.DOUBLE: return Double.valueOf(tuple.getDouble(column));
		case java.sql.Types.NUMERIC:
		case java.sql.Types.DECIMAL: return tuple.getBigDecimal(column);
		case java.sql.Types.BIT:
		case java.sql.Types.BOOLEAN: return Boolean.valueOf(tuple.getBoolean(column));
		case java.sql.Types.DATE: return Long.valueOf(tuple.getDate(column).getTime());
		case java.sql.Types.TIME: return Long.valueOf(tuple.getTime(column).getTime());
		// Gives nanoseconds since the epoch: milliseconds times 1000000 plus the nanos below one
		// millisecond, so getTime 1500 with nanos 500000123 gives 1500000123.
		case java.sql.Types.TIMESTAMP: {
			com.mirevo.api.datatypes.Timestamp t = tuple.getTimeStamp(column);
			return java.math.BigInteger.valueOf(t.getTime()).multiply(java.math.BigInteger.valueOf(1000000))
					.add(java.math.BigInteger.valueOf(t.getNanos() % 1000000));
		}
		case java.sql.Types.BINARY:
		case java.sql.Types.VARBINARY:
		case java.sql.Types.LONGVARBINARY:
			// ISO-8859-1 maps each byte to one char, so different byte arrays give different
			// strings that compare byte by byte, unsigned.
			return new String(tuple.getBytes(column), java.nio.charset.StandardCharsets.ISO_8859_1);
		default: return tuple.getString(column);
		}
	}

	/**
	 * Null is lower than any value.
	 */
	private static int compareValues(Object a, Object b) {
		if (a == null) {
			return b == null ? 0 : -1;
		}
		if (b == null) {
			return 1;
		}
		if (a instanceof Number && b instanceof Number) {
			// Numbers of different classes compare by decimal value: Integer 2 against Double 2.5
			// compares 2 with 2.5 and gives -1.
			return new java.math.BigDecimal(a.toString()).compareTo(new java.math.BigDecimal(b.toString()));
		}
		if (a instanceof Comparable && a.getClass().isInstance(b)) {
			return ((Comparable) a).compareTo(b);
		}
		// Values of unrelated types fall back to comparing their string forms.
		return a.toString().compareTo(b.toString());
	}
}
