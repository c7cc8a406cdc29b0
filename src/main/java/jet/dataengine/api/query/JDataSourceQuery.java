package jet.dataengine.api.query;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

/**
 * This interface define the model for a query on data source tables
 */
public interface JDataSourceQuery extends JRawDataQuery
{
	/**
	 * @return the catalog
	 * @throws DSException if getting catalog field failed
	 */
	public JetUUniverse getCatalog() throws DSException;

	/**
	 * @return Catalog ID
	 * @throws DSException 
	 */
	public CatalogKey getCatalogID() throws DSException;

	/**
	 * @param catalog the catalog to set.
	 * if set catalog failed or catalog is null, DSException is thrown
	 */
	public void setCatalog(JetUUniverse catalog) throws DSException;

	/**
	 * @return Returns the dataSourceName.
	 * If get data source name failed, DSException is thrown.
	 */
	public String getDataSourceName() throws DSException;

	/**
	 * @param dataSourceName The dataSourceName to set.
	 * if set data source name failed or data source name is empty, DSException is thrown.
	 */
	public void setDataSourceName(String dataSourceName) throws DSException;

	/**
	 * Name of the query within the data source.
	 */
	public String getQueryName() throws DSException;
	
	/**
	 * 
	 * @param queryName
	 * @throws DSException
	 */
	public void setQueryName(String queryName) throws DSException;
	
	/**
	 * Raw WHERE text of the query as a string.
	 */
	public String getWherePortion() throws DSException;
	
	public void setWherePortion(String wherePortion) throws DSException; 
	
    /**
     * Formulas run in the first pass.
     */
    public JetRptFormula[] getPass1Formulas() throws DSException;

    public void setPass1Formulas(JetRptFormula[] pass1Formula) throws DSException;
	
	/** Set the policy for MaxPageCount and WarnSampleRecordCount
	 *  @param policyType the policy type
	 *  @exception DSException throwned when set failed
	 */
	public void setPolicy(String policyType) throws DSException;

	/** Get the policy for MaxPageCount and WarnSampleRecordCount
	 */
	public String getPolicy() throws DSException;
	
   /**
   * @return the inputStreamFactory
   */
  public InputStreamFactory getInputStremFactory() throws DSException;
  
  /**
   * @param inputStreamFactory the inputStreamFactory to set
   */
  public void setInputStreamFactory(InputStreamFactory inputStreamFactory) throws DSException;
  
  /**
   * @return true if the inputStreamFactory is set, otherwise return false.
   */
  public boolean hasInputStreamFactory();
}
