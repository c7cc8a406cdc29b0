package jet.dataengine8.core.pushdown;

import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.dataengine8.core.queryengine.sqltoolkit.ResourceContainer;
import jet.universe.JetUSupportInfo;

/**
 * Turns the conditions and the sort that a query pushes down to its database into the text of
 * its SQL statement's WHERE and ORDER BY clauses. The names the expressions use are resolved in
 * the resource container of the query's catalog; the connection and its support information
 * tell how the database writes names and values. Each text is built once, on first request.
 */
abstract class ExpPushDownParser {

	protected final ResourceContainer resource;

	protected final JDSConnection connection;

	protected final JetUSupportInfo supportInfo;

	/** The conditions pushed down, all of which a row must meet. */
	protected final List pushFilterExps = new ArrayList();

	/** The sort pushed down, null for none. */
	protected ISortExpression pushSortExp;

	/**
	 * Cache of the WHERE text built by getSQLConditionString; null until it is built.
	 */
	protected String filterString;

	protected String sortString;

	protected ExpPushDownParser(ResourceContainer resource, JDSConnection connection, JetUSupportInfo supportInfo)
			throws DSException {
		this.resource = resource;
		this.connection = connection;
		this.supportInfo = supportInfo;
	}

	/**
	 * Adds a condition the database is to apply.
	 */
	public void pushFilter(IExpression filter) {
		// Conditions keep the order they were pushed in, and a condition pushed twice is kept
		// twice.
		pushFilterExps.add(filter);
	}

	/**
	 * Sets the sort the database is to apply.
	 */
	public void pushSort(ISortExpression sort) {
		// A later call replaces the earlier sort, and passing null leaves no sort pushed.
		pushSortExp = sort;
	}

	/**
	 * @return the condition of the WHERE clause, null when no condition is pushed
	 */
	public abstract String getSQLConditionString() throws DSException;

	/**
	 * @return the columns of the ORDER BY clause, null when no sort is pushed
	 */
	public abstract String getSQLSortString() throws DSException;

	/**
	 * @return the clause that limits the rows to the top N
	 */
	public abstract String getSQLTopNString() throws DSException;
}
