package jet.dataengine.api.query;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.JCancelListener;
import jet.formula.JavaFormula;

/**
 * This interface is the super interface for all different  queries,
 * which defined the general functionalities for a query
 */
public interface JQuery extends JCanBeChange, JCancelListener
{
	//~ Static fields/initializers *********************************************

	/**
	 * If a query is not executed, its ID will be set to NonExecutedQueryId
	 */
	public static final Integer NONEXECUTEDQUERYID = new Integer(-1);

	//~ Methods ****************************************************************

	/**
	 * Get the query ID
	 * @return Query ID for this query
	 */
	public int getQueryId() throws DSException;

	/**
	 * Get query type name, use to identify what kind of query it is
	 */
	public String getQueryType() throws DSException;

	/**
	 * Whether this query is close or not
	 * @return if close return true,otherwise return false.
	 */
	public boolean isClosed();

	/**
	 * dump query info for debug/test.
	 */
	public void dump() throws DSException;

	/**
	 * check the query model. If it's invalid to create query with this model, DSException is thrown
	 */
	public void check() throws DSException, JRStopEngineException;

	/**
	 * copy this query as a new query
	 * @param queryID unique ID for executed query
	 * @throws DSException if copy this query failed.
	 */
	public JQuery copy(int queryID) throws DSException;

	/**
	 * copy this query as a new query
	 */
	public JQuery copy() throws DSException;

	/**
	 * Common option type; subtypes return more specific options through getOption.
	 */
	public AQueryOption getQueryOption() throws DSException;

	/**
	 * @return the java formula
	 */
	public JavaFormula getJavaFormula() throws DSException;

	/**
	 * @param javaFormula The javaFormula to set.
	 * If set java formula failed, DSException is thrown.
	 */
	public void setJavaFormula(JavaFormula javaFormula) throws DSException;
	
	/**
	 * Tells whether the query was cancelled.
	 */
	public boolean isCancel();
	
	/**
	 * Frees what the query holds; it may throw DSException.
	 */
	public void destroy() throws DSException;
	
	/**
	 * Query this one is built on.
	 */
	public JQuery getBaseQuery() throws DSException;
	
	/**
	 * The raw data query at the bottom of the chain of base queries.
	 */
	public JRawDataQuery getRootQuery() throws DSException;
}
