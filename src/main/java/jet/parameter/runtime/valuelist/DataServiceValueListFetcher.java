/*
 * Uses a data service as the backend for value-list fetching. It builds a data description from a
 * live connection or from connection properties. From that it creates a dynamic query, or a
 * data-source query on the catalog key when there is no description, and runs it through the
 * service. createQuery records the query id so endGettingValueList can close that query
 * afterwards.
 */
package jet.parameter.runtime.valuelist;

import com.mirevo.api.objectmanager.CatalogKey;

import java.io.IOException;
import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.api.expression.ConditionException;
import jet.dataengine.api.query.DataDescription;
import jet.dataengine.api.query.JDynamicQuery;
import jet.dataengine.api.query.JRawDataQuery;
import jet.dataservice.api.JDataService;
import jet.dataservice.api.ParameterInfo;
import jet.formula.ParamDesc;
import jet.log.JRLogger;

public class DataServiceValueListFetcher extends BaseValueListFetcher implements IValueListFetcher {
	private static JRLogger logger = JRLogger.getLogger(DataServiceValueListFetcher.class.getName());
	
	private JDataService dataService;
	private CatalogKey catalogKey;
	private ParamDesc paramDesc;

	/**
	 * The stored paramDesc, not the one passed to getValueList, drives createDataDescription and
	 * getResultSet; copy makes a fetcher for another parameter with the same service, key and
	 * context.
	 */
	public DataServiceValueListFetcher(ParamDesc desc, JDataService dataService, CatalogKey catalogKey, IValueListFetcherContext context) {
		super(context);
		this.paramDesc = desc;
		this.dataService = dataService;
		this.catalogKey = catalogKey;
	}

	/**
	 * Prefers the context's connection. Otherwise it reads connection properties: type JDBC passes
	 * driver, URL, user and password, and type JNDI passes the whole property set. When neither
	 * applies it returns null, and createQuery then falls back to a data-source query.
	 */
	protected DataDescription createDataDescription(String policy) throws DSException {
		DataDescription dast = null;
		Connection connection = context.getConnection(paramDesc);
		
		if(connection!=null)
			dast = DataDescription.create(connection, catalogKey, paramDesc.getDataSource(),
				paramDesc.getDefinition().getBindColumn().getQueryName(), null, null, policy);
		else{
			Properties info = context.getConnectionInfo(paramDesc);
			if(info!=null){
				if(info.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JDBC"))
						dast = DataDescription.create(
								(String)info.get("jrs.jdbc_driver"), (String)info.get("jrs.jdbc_url"),
								(String)info.get("jrs.ds_user"), (String)info.get("jrs.ds_pswd"),
								catalogKey, paramDesc.getDataSource(),
								paramDesc.getDefinition().getBindColumn().getQueryName(), null, null, policy);
				else if(info.getProperty("jrs.catalog_connection_type").equalsIgnoreCase("JNDI"))
					dast = DataDescription.create(info, catalogKey,
							paramDesc.getDataSource(), paramDesc.getDefinition().getBindColumn().getQueryName(), null, null, policy);
			}
		}
		return dast;
	}

	/**
	 * Hold the most recently created query; each createQuery call replaces them, so
	 * endGettingValueList closes only the latest one.
	 */
	private JRawDataQuery dynamicQuery = null;
	private int queryId;
	protected JRawDataQuery createQuery(DataDescription desc) throws DSException {
		if(desc == null)
			dynamicQuery = dataService.getQueryFactory().createDataSourceQuery(catalogKey);
		else {
			dynamicQuery = dataService.getQueryFactory().createDynammicQuery();
			((JDynamicQuery) dynamicQuery).setDataDescription(desc);
		}
		queryId = dynamicQuery.getQueryId();
		return dynamicQuery;
	}

	protected ResultSet getResultSet(JRawDataQuery query) throws DSException, JRStopEngineException, ConditionException, IOException {
		// get result with query information
		ParameterInfo info = new ParameterInfo(paramDesc.name, query);
		return dataService.getDataResult(info);		
	}

	/**
	 * Closes the query whose id createQuery recorded and drops the reference to it.
	 */
	public void endGettingValueList(){
		dataService.closeQuery(queryId);
		dynamicQuery = null;
	}
	
	public IValueListFetcher copy(ParamDesc desc) {
		return new DataServiceValueListFetcher(desc, dataService, catalogKey, context);
	}
	
}
