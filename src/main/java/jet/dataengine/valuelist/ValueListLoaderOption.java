package jet.dataengine.valuelist;

import com.mirevo.api.objectmanager.CatalogKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

/**
 * Settings for one value list load. getConnectionType selects which of the connection getters the
 * loader reads.
 */
public interface ValueListLoaderOption {
	/**
	 * Values returned by getConnectionType; any other value makes the loader return no query.
	 */
	public final static int CONNECTION_TYPE_DEFAULT 		= 0;
    public final static int CONNECTION_TYPE_CONNECTION 		= 1;
    public final static int CONNECTION_TYPE_CONNECTION_INFO = 2;
    public final static int CONNECTION_TYPE_RESULTSET 		= 3;
    public final static int CONNECTION_TYPE_CQR 			= 4;
    public final static int CONNECTION_TYPE_DRIVERURL		= 5;

	// 1. common info
	/**
	 * data service
	 */
	public JDataService getDataService();
	
	/**
	 * Data source name 
	 * @return
	 */
	public String getDataSourceName();
	
	/**
	 * Query name
	 * @return
	 */
    public String getQueryName();
    
    /**
     * mapping name list
     * @return
     */
    public String[] getMappingNameList();
    
    /**
     * formulas which execute in first pass
     * @return
     */
    public JetRptFormula[] getFormulas();
    
    /**
     * report level formulas
     * @return
     */
    public Hashtable getReportFormulas();
    
    /**
     * parameter info
     * @return
     */
    public Vector getParameters();
    
    /**
     * connection type
     * @return connection type
     */
    public int getConnectionType();

    public CatalogKey getCatalogKey();

    public String getUserName();
    
    /**
     * Direct Connection, not Cached
     */
    public Connection getConnection();
    
    /**
     * Connection Info
     */
    public Properties getConnectionInfo();
    
    /**
     * Cached resultset
     * @return
     */
    public ResultSet getResultSet();
    
    /**
     * Cached query result
     * @return
     */
    public String getCQRFilename();
    
    public String getDriver();
    public String getUrl();
    public String getPassword();
    public String getConnectionUserName();
    // 2. special options
    /**
     * return distinct result or not
     * @return
     */
    public boolean isDistinct();
    
    /**
     * Is fast pass or not
     * @return
     */
    public boolean isFastPass();
    
    /**
     * universe
     * @return
     */
    public JetUUniverse getUniverse();
    
    /**
     * maximum number of records to return
     * @return
     */
    public long getMaxRecordCount();
    
    /**
     * Java formula
     */
    public JavaFormula getJavaFormula();
}
