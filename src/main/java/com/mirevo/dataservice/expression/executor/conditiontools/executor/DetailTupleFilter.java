/*
 * Evaluates a filter condition against tuples one row at a time. A constructor converts the
 * IExpression with ConditionAdapter, and bindExpression then walks the tree once. The walk links
 * each variable reference to a column index, found by name through metaData or through the
 * expression context and the exe2Def map, and gives it that column's type and case sensitivity.
 * filterTuple then copies the current row's column values into every bound node and interprets the
 * boolean root. columnIndexes and varsByColumn are built during binding and read on every
 * filterTuple call, and the constructors finish binding before any filtering.
 */
package com.mirevo.dataservice.expression.executor.conditiontools.executor;

import com.mirevo.api.datatypes.Date;
import com.mirevo.api.datatypes.Time;
import com.mirevo.api.datatypes.Timestamp;
import com.mirevo.dataservice.api.schema.relational.JRelationMetaData;
import com.mirevo.dataservice.expression.context.IExpressionContext;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.adapter.ConditionAdapter;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ExpTypes;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBinaryExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IBooleanExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ICal;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IMultiExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IRef;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ISingleExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.ITernaryExpression;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVar;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarList;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.api.IVarNode;
import com.mirevo.dataservice.expression.executor.conditiontools.executor.impl.SpecialFuncImpl;
import com.mirevo.dataservice.relational.ITuple;

import java.math.BigDecimal;
import java.sql.Types;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ExpressionTypes;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.IFilterExpression;
import jet.dataengine.api.expression.variable.IVariableExpression;
import jet.dataengine8.dbbuffer.MetaDataTool;
import jet.formula.Functions;
import jet.util.IntKeyHashtable;
import jet.util.IntVector;

public class DetailTupleFilter {
	/**
	 * Root of the adapted expression tree, which is both bound and interpreted.
	 */
	private IFilterExpression filterExpression = null;
	private ITuple tuple = null;
	/**
	 * Distinct bound column indexes, in the order each was first bound, so fillValues can walk
	 * varsByColumn by position.
	 */
	private IntVector columnIndexes = new IntVector();
	/**
	 * Maps a column index to the list of variable nodes that read that column; several references
	 * to one column share one entry.
	 */
	private IntKeyHashtable varsByColumn = new IntKeyHashtable();
	private JRelationMetaData metaData = null;
	IExpressionContext expressionContext = null;
	/**
	 * Maps adapted variable nodes to their source IVariableExpression; only the three-argument
	 * constructor sets it.
	 */
	HashMap exe2Def = null;

	/**
	 * Created on the first special function met during binding and shared by every special
	 * function node in this filter.
	 */
	private Functions functions = null;

	/**
	 * With exe2Def left null, bindVar resolves every reference by column name through
	 * metaData.findColumn.
	 */
	public DetailTupleFilter(IExpression expr, JRelationMetaData metaData) throws DSException {
		this.filterExpression = new ConditionAdapter().getFilterExpression(expr);
		// The assert only runs with assertions enabled; otherwise a null metaData is not caught
		// here.
		assert metaData != null : "metadata was null";
		this.metaData = metaData;
		bindExpression(filterExpression);
	}

	public DetailTupleFilter(IExpression expr, JRelationMetaData metaData, IExpressionContext iec) throws DSException {
		ConditionAdapter conditionAdapter = new ConditionAdapter();
		// The map is read from the same adapter that produced filterExpression, after the
		// conversion.
		filterExpression = conditionAdapter.getFilterExpression(expr, iec);
		expressionContext = iec;
		exe2Def = conditionAdapter.getExe2Def();
		assert metaData != null : "metadata was null";
		this.metaData = metaData;
		bindExpression(filterExpression);
	}

	public boolean filterTuple(ITuple tuple) throws DSException {
		this.tuple = tuple;
		// A root that is not boolean makes every tuple fail without reading any values.
		if (ExpTypes.isBooleanEXP(filterExpression.FilterType())) {
			// Values must be refilled for each row, because the nodes keep the previous row's
			// values until overwritten.
			fillValues(this.tuple);
			return ((IBooleanExpression) filterExpression).interpret();
		} else {
			return false;
		}
	}

	// Fill data values to the IVarNodes according to varsByColumn
	private void fillValues(ITuple tuple) throws DSException {
		IVarNode iVarNode = null;
		int columnIndex = 0;
		int iVarNodeSiz = -1;
		List iVarNodes = null;
		// varsByColumn.size() equals the length of columnIndexes, since bindVar appends an index
		// only when its column key is new.
		for (int i = 0, size = varsByColumn.size(); i < size; i++) {
			columnIndex = columnIndexes.elementAt(i);
			iVarNodes = (List) varsByColumn.get(columnIndex);
			iVarNodeSiz = iVarNodes.size();
			for (int j = 0; j < iVarNodeSiz; j++) {
				iVarNode = (IVarNode) iVarNodes.get(j);
				// The type comes from the tuple's own metadata on each pass, while binding used
				// the filter's metaData, so the two are expected to agree.
				switch (tuple.getMetaData().getColumnType(columnIndex)) {
				case Types.BIT: // BOOLEAN
					boolean boolValue = tuple.getBoolean(columnIndex);
					// wasNull refers to the read just before it, so each getter is followed at
					// once by the check.
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(boolValue);
					break;
				case Types.TINYINT: // byte
					byte byteValue = tuple.getByte(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(byteValue);
					break;
				case Types.SMALLINT: // short
					short shortValue = tuple.getShort(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(shortValue);
					break;
				case Types.INTEGER: // int
					int intValue = tuple.getInt(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(intValue);
					break;
				case Types.BIGINT: // long
					long longValue = tuple.getLong(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(longValue);
					break;
				case Types.FLOAT: // float
					float floatValue = tuple.getFloat(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(floatValue);
					break;
				case Types.DOUBLE: // double
					double doubleValue = tuple.getDouble(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(doubleValue);
					break;
				case Types.DECIMAL: // BigDecimal
					BigDecimal bigDecimalValue = tuple.getBigDecimal(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(bigDecimalValue);
					break;
				case Types.VARCHAR:
					String stringValue = tuple.getString(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(stringValue);
					break;
				case Types.DATE:
					Date dateValue = tuple.getDate(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(dateValue);
					break;
				case Types.TIME:
					Time timeValue = tuple.getTime(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(timeValue);
					break;
				case Types.TIMESTAMP:
					Timestamp dateTimeValue = tuple.getTimeStamp(columnIndex);
					if (tuple.wasNull())
						iVarNode.putNull();
					else
						iVarNode.putValue(dateTimeValue);
					break;
				// The message reports the root filter type, not the column type that failed.
				default:
					throw new DSException(5818,
							new Object[] { " Unsupported DataType! nodeType : " + filterExpression.FilterType() });
				}
			}
		}
	}

	/**
	 * Replacing the context here does not re-resolve column indexes already bound by the
	 * constructor.
	 */
	public void setIEC(IExpressionContext iec) {
		expressionContext = iec;
	}

	// Bind the variable types according to the metadata
	private void bindExpression(IFilterExpression filter) throws DSException {
		// This also catches a null child, since the walk recurses into every operand.
		if (filter == null)
			throw new DSException(5819,
					new String[] { "Input IExpression is null" });

		int expType = filter.FilterType();

		if (ExpTypes.isReferenceEXP(expType))// Reference
		{
			// Reference nodes are leaves that bind directly to a column.
			bindVar(((IRef) filter).getReferenceName(), (IRef) filter);
		} else if (ExpTypes.isVariableListExp(expType)) {
			for (int i = 0; i < ((IVarList) filter).size(); i++) {
				bindExpression((IFilterExpression) ((IVarList) filter).getNode(i));
			}
		} else if (ExpTypes.isSingleEXP(expType)) {

			// Among calculated single expressions only special functions are accepted; each gets
			// the shared Functions instance before its operand is bound.
			if (ExpTypes.isCalculateEXP(expType)) {
				if (ExpTypes.isSpecFuncEXP(expType)) {
					if (functions == null) {
						functions = new Functions();
					}
					((SpecialFuncImpl) filter).setFunctions(functions);
				} else {
					throw new DSException(5823,
							new Object[] { "Unsupport  filter expression -{type} " + expType });
				}
			}
			bindExpression(((ISingleExpression) filter).getValue());
		} else if (ExpTypes.isBinaryEXP(expType)) {
			// IN / NOT IN comparisons
			if (expType == 299022 || expType == 299029) {
				// 确保  in 右边的表达式为常量集合
				IFilterExpression right = ((IBinaryExpression) filter).getRightValue();
				// The right side may be neither a reference nor a calculation, and the left side
				// must then be a variable or a calculated expression.
				if (ExpTypes.isReferenceEXP(right.FilterType()) || ExpTypes.isCalculateEXP(right.FilterType())) {
					throw new DSException(5820,
							new Object[] { "The right exp must Constant set. Right exp Type: " + right.FilterType() });
				} else {
					IFilterExpression left = ((IBinaryExpression) filter).getLeftValue();
					if (ExpTypes.isVariable(left.FilterType())) {//条件表达式左边的值为变量
						bindVar(((IRef) ((IBinaryExpression) filter).getLeftValue()).getReferenceName(), (IVar) ((IBinaryExpression) filter).getLeftValue());
					} else if (ExpTypes.isCalculateEXP(left.FilterType())) {// 左边为特殊函数等表达式
						bindExpression(left);
					} else {
						throw new DSException(5822,
								new Object[] { "Unsupport  filter expression -{type} " + ExpressionTypes.getExpressionName(expType) });
					}
				}
			} else {
				// Other binary operators bind both operands recursively.
				bindExpression(((IBinaryExpression) filter).getLeftValue());
				bindExpression(((IBinaryExpression) filter).getRightValue());
			}
		} else if (ExpTypes.isTernaryEXP(expType)) {
			bindExpression(((ITernaryExpression) filter).getOption0());
			bindExpression(((ITernaryExpression) filter).getOption1());
			bindExpression(((ITernaryExpression) filter).getOption2());
		} else if (ExpTypes.isMultiEXP(expType)) {
			// compound AND / OR conditions
			if (expType == -2147471359 || expType == -2147471358) {
				IFilterExpression[] exps = ((IMultiExpression) filter).getValues();
				for (IFilterExpression exp : exps) {
					bindExpression(exp);
				}
			} else {
				// Other multi-operand types fail with an unchecked exception that has no message.
				throw new RuntimeException();
			}
		} else if (expType == 4194704) {
			// nothing to bind
		} else {
			throw new DSException(5821,
					new Object[] { "Unsupport  filter expression -{type} " + ExpressionTypes.getExpressionName(expType) });
		}
	}

	// setup bindings between variables in the expression and column indexes in the tuple
	private void bindVar(String name, IVar var) throws DSException {
		int columnIndex = -1;
		// Lookup by name is used unless both the context and the map are present.
		if (exe2Def == null || expressionContext == null)
			columnIndex = metaData.findColumn(name);
		else {
			columnIndex = expressionContext.getTupleColumnIndex((IVariableExpression) exe2Def.get(var));
		}
		List iVarNodes = (List) varsByColumn.get(columnIndex);
		if (iVarNodes == null) {
			iVarNodes = new ArrayList();
			iVarNodes.add(var);
			varsByColumn.put(columnIndex, iVarNodes);
			this.columnIndexes.addElement(columnIndex);
		} else {
			iVarNodes.add(var);
			varsByColumn.put(columnIndex, iVarNodes);
		}
		// Type and case sensitivity come from the filter's metaData at the resolved index, and an
		// unresolved index reaches these calls unchanged.
		var.setDataType(metaData.getColumnType(columnIndex));
		var.setCaseSensitive(metaData.getAttribute(columnIndex).isCaseSensitive());
		// Calculated variables also receive the column descriptor.
		if (ExpTypes.isCalculateEXP(var.FilterType())) {
			bindColDesc(columnIndex, (ICal) var);
		}
	}

	/**
	 * The descriptor is built by MetaDataTool from the attribute at the given index of this
	 * filter's metaData.
	 */
	private void bindColDesc(int index, ICal expr) throws DSException {
		expr.setColDesc(MetaDataTool.createrDbColDesc(
				metaData.getAttribute(index)));
	}
}
