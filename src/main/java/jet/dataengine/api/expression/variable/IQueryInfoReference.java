package jet.dataengine.api.expression.variable;

import jet.universe.tools.QueryInfo;

/**
 * A reference to a column of the query that a QueryInfo names.
 */
public interface IQueryInfoReference extends IReference
{
	/**
	 * Gets the QueryInfo naming the query that holds the column.
	 */
	QueryInfo getQueryInfo();
}
