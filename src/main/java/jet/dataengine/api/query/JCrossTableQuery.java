package jet.dataengine.api.query;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.formula.FormulaQueue;

/**
 * This interface defines the cross table query model.
 */
public interface JCrossTableQuery extends JQuery
{
	//~ Methods ****************************************************************

	public abstract int getBaseId() throws DSException;

	/**
	 * Id of the query the cross table is built on.
	 */
	public abstract void setBaseId(int baseId) throws DSException;

	/**
	 * To get the cross table model
	 */
	public abstract CrossTableModel getCrossTalbeModel() throws DSException;

	/**
	 * To set the Cross Table Model
	 * @param crossTableModel 
	 */
	public abstract void setCrossTalbeModel(CrossTableModel crossTableModel) throws DSException;
	
	/**
	 * To set the filters that will be apply to result rows after maxRecord filter
	 * This filter will not get pushed down. In client just filter the result rows
	 * @param filters
	 */
	public void setAfterMaxRecordFilter(IExpression filters) throws DSException;
	
	/**
	 * Get the filters that will be apply to result rows after maxRecord filter
	 * @return
	 */
	public IExpression getAfterMaxRecordFilter();

	/**
	 * To set the filters that will be apply on screen
	 * filter the result rows
	 * @param filters
	 */
	public void setOnScreenFilter(IExpression filters) throws DSException;
	
	/**
	 * Get the filters that will be apply on screen
	 * @return
	 */
	public IExpression getOnScreenFilter();

  /**
   * To set the filters that will be apply from dhtml
   * filter the result rows
   * @param filters
   */
  public void setDhtmlFilter(IExpression filters) throws DSException;
  
  /**
   * Get the filters that will be apply from dhtml
   * @return
   */
  public IExpression getDhtmlFilter();

	
	/**
	 * To get the Formula Queue for this query
	 */
	public FormulaQueue getFormulaQueue() throws DSException;

	/**
	 * To set the Formual Queue
	 * @param fq Formula Queue 
	 */
	public void setFormulaQueue(FormulaQueue fq) throws DSException;

	/**
	 * To get the query option
	 */
	public CrossTableQueryOption getOption() throws DSException;

	/**
	 * To set the query option 
	 * @param option CrossTableQueryOption 
	 */
	public void setOption(CrossTableQueryOption option) throws DSException;

	/**
	 * copy this query as a new query
	 */
	public JQuery copy(int newId) throws DSException;

	/**
	 * To get the parameter values of this query
	 */
	public ParameterValueList getParameterValues() throws DSException;

	/**
	 * To set the parameter values for this query
	 * @param pvl ParameterValueList 
	 */
	public void setParameterValues(ParameterValueList pvl) throws DSException;
}
