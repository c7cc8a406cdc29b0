package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.groupengine.GroupModel;
import jet.formula.FormulaQueue;
import jet.formula.SpecFormula;
import jet.formula.SpecFormulaGroupName;

/**
 * This interface declares all the functionalities that a group query should have.
 */
public interface JGroupQuery extends JQuery
{
	//~ Methods ****************************************************************

	/**
	 * The query ID of this group query
	 * @return An int number to indicate the ID
	 */
	public int getGroupQueryId() throws DSException;

	/**
	 * Id of the query this group query builds on.
	 */
	public int getBaseId() throws DSException;

	public void setBaseId(int baseId) throws DSException;
	
	/**
	 * Get the group model of this group query
	 */
	public GroupModel getGroupModel() throws DSException;

	/**
	* set the group model of this group query
	* this will be called to adust group model
	*/
	public void setGroupModel(GroupModel model) throws DSException;

	/**
	 * Set the filters that will be apply on group result rows after maxRecord filter
	 * This filter will not get pushed down. In client just filter the result rows
	 * @param filters
	 */
	public void setAfterMaxRecordFilter(IExpression filters) throws DSException;
	
	/**
	 * Get the filters that will be apply on group result rows after maxRecord filter
	 * @return
	 */
	public IExpression getAfterMaxRecordFilter();

	/**
	 * Set the filters that will be apply on group result rows after user filter
	 * This filter will not get pushed down. In client just filter the result rows
	 * @param filters
	 */
	public void setOnScreenFilter(IExpression filters) throws DSException;
	
	/**
	 * Get the filters that will be apply on group result rows after user filter
	 * @return
	 */
	public IExpression getOnScreenFilter();
	
  /**
   * Set the filters that will be apply on group result rows after adhoc dhtml filter
   * This filter will not get pushed down. In client just filter the result rows
   * @param filters
   */
  public void setDhtmlFilter(IExpression filters) throws DSException;
  
  /**
   * Get the filters that will be apply on group result rows after adhoc dhtml filter
   * @return
   */
  public IExpression getDhtmlFilter();

	
	/**
	 * Get the formulas this group query defined
	 */
	public SpecFormula[] getSpecialGroupFormulas() throws DSException;

	/**
	 * Sets the formulas for special groups.
	 */
	public void setSpecialGroupFormulas(SpecFormula[] formulas) throws DSException;
	
	/**
	 * Group names tied to the special group formulas.
	 */
	public SpecFormulaGroupName[] getSpecGroupNames() throws DSException;

	public void setSpecGroupNames(SpecFormulaGroupName[] groupNames) throws DSException;

	/**
	 * get all formulas the current query will use
	 */
	public FormulaQueue getFormulaQueue() throws DSException;

	/**
	* set all formulas the current query will use
	*/
	public void setFormulaQueue(FormulaQueue fq) throws DSException;
	
	/**
	 * return the dimension name defined for this group query
	 */
	public DimensionNameBindInfo[] getDimensionNameBindInfos() throws DSException;

	/**
	 * Sets the dimension name bindings for this group query.
	 */
	public void setDimensionNameBindInfos(DimensionNameBindInfo[] dimensionNameBindInfos)
		throws DSException;

	/**
	 * get the group query option
	 */
	public GroupQueryOption getOption() throws DSException;

	/**
	 * set the group query option
	 */
	public void setOption(GroupQueryOption option) throws DSException;

	/**
	 * copy this query as a new query
	 */
	public JQuery copy(int newId) throws DSException;

	/**
	 * Get the parameter values of this query
	 */
	public ParameterValueList getParameterValues() throws DSException;

	/**
	 * Set the paramter values for this query
	 */
	public void setParameterValues(ParameterValueList parameterValueList)
		throws DSException;

	/**
	 * Close this group query without destroying group tree
	 */
	public void closeWithoutGroupTree() throws DSException;

	/**
	 * Raw data query that feeds this group query.
	 */
	public void setRawDataQuery(JIterativeQuery jiterativeQuery) throws DSException;

	public JIterativeQuery getRawDataQuery() throws DSException;
	
	/**
	 * Base id kept apart from the current one, since setBaseId can change it.
	 */
	public int getOriginalBaseId() throws DSException;
	
	/**
	 * Refresh interval; the unit is not fixed by this interface.
	 */
	public void setRefreshInterval(int refreshInterval);
	public int getRefreshInterval();

	boolean isRealtimeQuery() throws DSException;

	/**
	 * This one may throw DSException, while JRawDataQuery's version does not.
	 */
	boolean isNeedSystemRefreshTime() throws DSException;
}
