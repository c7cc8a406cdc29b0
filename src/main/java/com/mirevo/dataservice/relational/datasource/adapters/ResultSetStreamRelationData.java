package com.mirevo.dataservice.relational.datasource.adapters;

import com.mirevo.dataservice.relational.RelationOption;
import com.mirevo.dataservice.relational.swap.Relation4ResultSetPool;

import java.sql.ResultSet;
import java.sql.SQLException;

import jet.connect.DbValue;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine8.core.queryengine.FetchMessage;
import jet.dataengine8.core.queryengine.transform.AttributeContainer;
import jet.formula.JavaFormula;

/**
 * The rows of a query fetched in one pass (fast pass): they are read as soon as the result set is
 * handed in, in the order of the result set, and no local sort applies to them.
 */
public class ResultSetStreamRelationData extends Relation4ResultSetPool {

	private final boolean closeResultSet;

	/**
	 * @param closeResultSet whether the result set is closed here once read; otherwise the engines
	 *            registered with addCloseResourceListener close it
	 */
	public ResultSetStreamRelationData(IExpression localConditions, JavaFormula javaFormula,
			AttributeContainer attributeContainer, DbValue[] constantFormulaValues, RelationOption option,
			boolean closeResultSet, FetchMessage fetchMessage) throws DSException {
		// The superclass takes the option before the constant formula values, unlike this
		// constructor.
		super(localConditions, javaFormula, attributeContainer, option, constantFormulaValues, fetchMessage);
		this.closeResultSet = closeResultSet;
	}

	/**
	 * Reads the rows of the result set; null leaves the rows to a later call.
	 */
	public void setResultset(ResultSet resultSet) throws DSException {
		if (resultSet == null) {
			return;
		}
		// The finally closes the result set even when fetching fails. If that close fails,
		// DSException 2136 replaces any exception fetchData threw.
		try {
			fetchData(resultSet);
		} finally {
			if (closeResultSet) {
				try {
					resultSet.close();
				} catch (SQLException e) {
					throw new DSException(2136, new Object[] { e.getMessage() }, e);
				}
			}
		}
	}
}
