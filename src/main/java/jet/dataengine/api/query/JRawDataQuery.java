package jet.dataengine.api.query;

import java.util.Hashtable;

import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.IExpression;
import jet.dataengine.api.expression.set.ISortExpression;
import jet.server.api.SecurityContext;

/**
 * This interface is the super interface of all kind of queries which access table/csv data.
 * It defines the general functionalities for RawDataQuery
 */
public interface JRawDataQuery extends JQuery
{
	/**
	 * Get ID for raw-data query. If this query need and called getRawData()
	 * return this id, if not, return Query ID of this query.
	 * This Id indicates the actually query for data fetching
	 * @return raw-data query id
	 */
	public int getRawDataId() throws DSException;

	/**
	 * @return an array of MappingNames defined for this query.
	 * If this method return null, it means no value returned
	 * If get MappingNames failed, DSException is thrown.
	 */
	public String[] getMappingNames() throws DSException;

	/**
	 * @param mappingNames The mappingNames to set.
	 * If set MappingNames failed, DSException is thrown.
	 */
	public void setMappingNames(String[] mappingNames) throws DSException;

	/**
	 * @return an ParameterValueList object which contains all parameterValues defined for the query.
	 * If get ParameterValueList failed, DSException is thrown.
	 */
	public ParameterValueList getParameterValues() throws DSException;

	/**
	 * @param parameterValueList The parameterValueList to set.
	 * If set parameterValueList failed or parameterValueList is null, DSException is thrown.
	 */
	public void setParameterValues(
		ParameterValueList parameterValueList)
		throws DSException;

	/**
	 * @return the specialFields
	 * If get special fields failed, DSException is thrown.
	 */
	public SpecialFields getSpecialFields() throws DSException;

	/**
	 * @param specialFields the specialFields to set.
	 * if set special fields failed, DSException is thrown.
	 */
	public void setSpecialFields(SpecialFields specialFields) throws DSException;

	/**
	 * @return the securityContext
	 * if get securityContext failed, DSException is thrown.
	 */
	public SecurityContext getSecurityContext() throws DSException;

	/**
	 * @param securityContext the securityContext to set.
	 * if set securityContext failed or securityContext is null, DSException is thrown.
	 */
	public void setSecurityContext(SecurityContext securityContext) throws DSException;

	/**
	 * @return the filters
	 * if get filters  failed, DSException is thrown.
	 */
	public IExpression getFilters() throws DSException;

	/**
	 * @param filters the filters to set.
	 * if set filters failed or filters is null, DSException is thrown.
	 */
	public void setFilters(IExpression filters) throws DSException;

	/**
	 * @return if batch run query
	 * if get isBatchRun failed, DSException is thrown.
	 */
	public boolean isBatchRun() throws DSException;

	/**
	 * @param isBatchRun if need batch run query
	 * if set isBatchRun failed, DSException is thrown.
	 */
	public void setBatchRun(boolean isBatchRun) throws DSException;

	/**
	 * @return the query option for this query.
	 * if get the option failed, DSException is thrown.
	 */
	public RawDataQueryOption getOption() throws DSException;

	/**
	 * @param roqo The RawDataQueryOption to set.
	 * if set RawDataQueryOption failed or RawDataQueryOption is null, DSException is thrown.
	 */
	public void setOption(RawDataQueryOption roqo) throws DSException;

	/**
	 * Tells whether filtering, sorting or grouping can be pushed to the data source.
	 */
	public boolean supportPushdown();

	/**
	 * Set if this query is a shared query
	 */
	public void setShare(boolean isShare);

	/**
	 * Get if this query is a shared query.
	 */
	public boolean isShare();

	/**
	 * get the sort expression for this query
	 */
	public ISortExpression getSorter();

	/**
	 * set the sort expression for this query
	 * @param sorter
	 */
	public void setSorter(ISortExpression sorter);
	
  /**
   * set the report formulas for this query
   * @param formulas
   */
  public void setReportFormulas(Hashtable formulas);
  
  /**
   * Get the report formulas for this query
   */
  public Hashtable getReportFormulas();

  /**
   * Unlike in the other query interfaces, no DSException here.
   */
  public boolean isRealtimeQuery();

  public void setRealtimeQuery(boolean isRealtimeQuery);

	/**
	 * Plain setter with no DSException, unlike most setters in this interface.
	 */
	public void setNeedSystemRefreshTime(boolean needSystemRefreshTime);

	public boolean isNeedSystemRefreshTime();
}
