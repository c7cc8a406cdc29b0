/*
 * Gathers the options a value-list loader needs: catalog and data source, query, mapping names,
 * formulas, parameters and one of several ways to reach the data. Setters store each piece, and
 * getConnectionType inspects what has been set to tell the loader which source to use. Nothing is
 * validated, and each getter returns the reference last stored.
 */
package jet.rptservice.impl;

import com.mirevo.api.objectmanager.CatalogKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Hashtable;
import java.util.Properties;
import java.util.Vector;

import jet.dataengine.valuelist.ValueListLoaderOption;
import jet.dataservice.api.JDataService;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

public class ValueListLoaderOptionImpl implements ValueListLoaderOption{
    private JDataService dataService;
    private CatalogKey catalogKey;
    
    private String dataSourceName;
	private String queryName;
	private String[] mappingNames;  
	private String userName;

	private Connection connection ;
	private Properties connectionInfo ;
    private ResultSet resultSet ;
    private String   cqrFilename ;
    private String url,connectionUserName,password,driver;	  
    
	JetRptFormula[] formulas;	
	Hashtable reportFormulas;	
	JavaFormula javaFormula;	
	Vector parameters;	
	private boolean distinct=false;	
    private JetUUniverse universe;

    /**
     * Defaults to Integer.MAX_VALUE even though the field is a long, so an unset limit is about
     * 2.1 billion records.
     */
    private long maxRecordCount = Integer.MAX_VALUE;
    private boolean fastPass = false;
    
    /**
     * departs becomes the mapping-name list returned by getMappingNameList.
     */
    public ValueListLoaderOptionImpl(JDataService ds,CatalogKey catkey,String dbName,String queryName,String[] departs,String userName){
        this.dataService = ds;
        this.catalogKey = catkey;
        this.dataSourceName = dbName;
        this.queryName = queryName;
        this.mappingNames = departs;
        this.userName = userName;
    }
    
    /* (non-Javadoc)
     * @see jet.dataengine.valuelist.ValueListLoaderOption#getConnectionType()
     */
    public int getConnectionType(){    
    	// 0 system, 1 connection, 2 connection info, 3 result set, 4 CQR file, 5 JDBC
    	int  type = 0;
    	// Checks run in a fixed order and the first match wins: a non-empty CQR file name beats a
    	// result set, which beats a connection, so setting both a result set and a connection
    	// yields 3.
    	if(cqrFilename!=null && !cqrFilename.equals(""))
        	return 4;
    	else if(resultSet!=null)
        	return 3;
        else if(connection!=null)
        		return 1;
        else {
        	// JDBC details count when driver or url holds non-blank text, or when the user name or
        	// password is non-null even if empty; for example, setJdbcDriverUrl("", "", null, "")
        	// still yields 5 because the user name is an empty but non-null string.
        	if (
        	       ( driver != null && driver.trim().length() > 0 )
        	       || ( url != null && url.trim().length() > 0) 
        	       || connectionUserName != null
        	       || password != null
        	   ) 
    		{
        		return 5 ;
        	}
        }
        // Connection properties are checked only when none of the sources above is set; with
        // nothing set at all the result is 0.
        if(connectionInfo != null ) return 2;
       return type;
    }  
    /*
     * Get the dataService.
     */
    public JDataService getDataService(){
        return dataService;
    }
    /*
     * Get the catalogKey.
     */
    public CatalogKey getCatalogKey(){
        return catalogKey;
    }
    /*
     * Get the dataSourceName.
     */
    public String getDataSourceName(){
        return dataSourceName;
    }
    /*
     * Get the queryName.
     */
    public String getQueryName(){
        return queryName;
    }
    /*
     * Get the mappingNames.
     */
    public String[] getMappingNameList(){
        return mappingNames;
    }
    /*
     * Get the userName
     */
    public String getUserName(){
        return userName;
    }

	public JetRptFormula[] getFormulas(){
	 	return formulas;
    }
	public Hashtable getReportFormulas(){
	 	return reportFormulas;
    }

    public JavaFormula getJavaFormula(){
   	 	return javaFormula;
    }

    public Vector getParameters(){
   	 	return parameters;
    }

	public Connection getConnection(){
   	 	return connection;
    }

    public Properties getConnectionInfo(){
   	 	return connectionInfo;
    }

    public ResultSet getResultSet(){
   	 	return resultSet;
    }

    public String getCQRFilename(){
   	 	return cqrFilename;
    }

    public String getUrl(){
	    return url ;
    }

    public String getConnectionUserName(){
	    return connectionUserName ;
    }

    public String getPassword(){
	    return password ;
    }

    public String getDriver(){
	    return driver ;
    }

    public boolean isDistinct(){
	    return distinct;
    }

    public JetUUniverse getUniverse(){
	    return universe;
    }
    
    public long getMaxRecordCount(){
    	return maxRecordCount;
    }
    
    public boolean isFastPass(){
    	return this.fastPass;
    }
    
    public void setFormulas(JetRptFormula[] formulas){
	 this.formulas = formulas;
    };
	public void setRptFormulas(Hashtable rpt){
	 	this.reportFormulas = rpt;
    };
    public void setJavaFormula(JavaFormula java){
   	 	this.javaFormula = java;
    };
    public void setParameters(Vector vParams){
   	 	this.parameters = vParams;
    }
	/**
	 * Each setter keeps the caller's object rather than a copy, so the loader later reads the same
	 * instance.
	 */
	public void setConnection(Connection conn){
   	 	this.connection = conn;
    }
    public void setConnectionInfo(Properties info){
   	 	this.connectionInfo = info;
    }
    public void setResultSet(ResultSet result){
   	 	this.resultSet = result;
    }
    public void setCQRFilename(String name){
   	 	this.cqrFilename = name;
    }
    /**
     * Sets all four JDBC fields at once; passing null for one clears it, which can change what
     * getConnectionType reports.
     */
    public void setJdbcDriverUrl(String url, String userName, String password,
            String driver){
   	 	this.url = url;
		this.connectionUserName = userName;
		this.password = password;
        this.driver = driver;
    }
    public void setDistinct(boolean distinct){
   	 	this.distinct = distinct;
    }
    public void setUniverse(JetUUniverse universe){
   	 	this.universe = universe;
    }
    
    /**
     * Stored as given; zero or a negative value is not checked here.
     */
    public void setMaxRecordCount(long maxRecCount){
    	this.maxRecordCount = maxRecCount;
    }
    
    public void setFastPass(boolean fastPass){
    	this.fastPass = fastPass;
    }    
}
