package jet.dataengine.api.query;

import com.mirevo.api.objectmanager.CatalogKey;

import jet.dataengine.api.DSException;
import jet.datasource.InputStreamFactory;
import jet.universe.JetUUniverse;

/**
 * Raw data query described by a catalog, data source, query name, join list and data description.
 */
public interface JDemandQuery extends JRawDataQuery
{
	/**
	 * get the catalog of this demand query
	 * @return the catalog
	 * @throws DSException if getting catalog field failed
	 */
	public JetUUniverse getCatalog() throws DSException;

	/**
	 * get the catalog ID of this demand query
	 * @return Catalog ID
	 * @throws DSException 
	 */
	public CatalogKey getCatalogID() throws DSException;
	
	/**
	 * get the dataSourceName of this demand query
	 * @return Returns the dataSourceName.
	 * If get data source name failed, DSException is thrown.
	 */
	public String getDataSourceName() throws DSException;

	/**
	 * set the dataSourceName of this demand query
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
	 * @param catalog the catalog to set
	 * if set catalog failed or catalog is null, DSException is thrown
	 */
	public void setCatalog(JetUUniverse catalog) throws DSException;

	/**
	 * @return the joinList
	 */
	public String[] getJoinList() throws DSException;

	/**
	 * @param joinList the joinList to set
	 * if set joinList failed DSException is thrown
	 */
	public void setJoinList(String[] joinList) throws DSException;
	
	/**
	 * @param inputStreamFactory the inputStreamFactory to set
	 */
	public void setInputStreamFactory(InputStreamFactory inputStreamFactory) throws DSException;
	
	/**
	 * @return the inputStreamFactory
	 * if the InputStreamFactory is not set, DSException is thrown
	 */
	public InputStreamFactory getInputStremFactory() throws DSException;
	
	/**
	 * @return true if the inputStreamFactory is set, otherwise return false.
	 */
	public boolean hasInputStreamFactory();
	
	/**
	 * @return the dataDecsription
	 * @throws DSException if get dataDescription failed
	 */
	public DataDescription getDataDescription() throws DSException;
	

	/**
	 * @param dataDescription the dataDecsription to set
	 * @throws DSException if set dataDescription failed or dataDescription is null
	 */
	public void setDataDescription(DataDescription dataDescription) throws DSException;
}
