package jet.dataengine.api.query;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

/**
 * This query model is for query with InputMappingName defined.
 */
public interface JIterativeQuery extends JRawDataQuery
{
	/**
	 * Id of the query this one builds on.
	 */
	public int getBaseId() throws DSException;

	public void setBaseId(int baseId) throws DSException;

	public JetUUniverse getCatalog() throws DSException;

	public CatalogKey getCatalogID() throws DSException;

	public void setCatalog(JetUUniverse catalog) throws DSException;

	/**
	 * Input mapping names define this kind of query.
	 */
	public void setInputMappingNames(String[] inputMappingNames) throws DSException;

	/**
	 * @return the inputMappingNames
	 */
	public String[] getInputMappingNames() throws DSException;

	/**
	 * get the dataSourceName of this query
	 * @return Returns the dataSourceName.
	 * If get data source name failed, DSException is thrown.
	 */
	public String getDataSourceName() throws DSException;

	/**
	 * set the dataSourceName of this query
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
}
