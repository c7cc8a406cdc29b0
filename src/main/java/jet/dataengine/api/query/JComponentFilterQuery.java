package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;

/**
 * Query that applies a component filter on top of a base query, using a RawDataQueryOption.
 */
public interface JComponentFilterQuery extends JQuery
{

	/**
	 * get the parameter values of this query
	 * @return
	 * @throws DSException
	 */
	public ParameterValueList getParameterValues() throws DSException;

	/**
	 * set the parameter values for this query
	 * @param parameters
	 * @throws DSException
	 */
	public void setParameterValues(ParameterValueList parameters) throws DSException;

	/**
	 * Id of the query this one builds on.
	 */
	public int getBaseId() throws DSException;

	public void setBaseId(int baseId) throws DSException;
	/**
	 * copy this query as a new query
	 */
	public JQuery copy(int newId) throws DSException;
	
	public void setQueryOption(RawDataQueryOption queryOption) throws DSException;

	public RawDataQueryOption getQueryOption() throws DSException;
	
	public IExpression getComponentFilter();

	public void setComponentFilter(IExpression componentFilter);
	
	/**
	 * Tells whether this query can be pushed down.
	 */
	public boolean supportPushdown();
	
	/**
	 * Count of display values for this query; no range is stated here.
	 */
	public void setDisplayValueNumber(int count);
	public int getDisplayValueNumber();

	/**
	 * Unlike in JRawDataQuery, this one may throw DSException.
	 */
	boolean isRealtimeQuery() throws DSException;
}
