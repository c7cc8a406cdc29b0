package jet.dataengine.api.expression.variable;

import jet.universe.tools.QueryInfo;

/**
 * A formula of the query that a QueryInfo names.
 */
public interface IQueryInfoFormula extends IFormula
{
	/**
	 * Gets the QueryInfo naming the query the formula belongs to.
	 */
	QueryInfo getQueryInfo();
}
