package jet.rptengine;

import java.util.Hashtable;

/**
 * Maps a queryName and an rcName to a Class through QueryCollection and RCCollection, and also
 * keeps one separate class read by getCFJavaFormulaClass. Lookups give null until something has
 * been stored, and the tables are created only when a set needs them.
 */
public class RptRuntimeDataSourceInfo
{
	private String dataSourceName;	
	private Hashtable queryCollections=null;
	private Class cfJavaFormulaClass=null;
	
	public RptRuntimeDataSourceInfo(String dataSourceName)
	{
		this.dataSourceName = dataSourceName;
	}
	
	public String getDtaSourceName()
	{
		return dataSourceName;
	}
	
	public Class getFlyJavaFormulaClass(String queryName, String rcName) 
	{
		Class javaClass = null;
		if (queryCollections != null)
		{
		  QueryCollection queryCol = (QueryCollection)queryCollections.get(queryName);
		  if (queryCol != null)
		    javaClass = queryCol.getFlyJavaFormulaClass(rcName);
		}
		return javaClass;
	}
	
	public  void setFlyJavaFormulaClass(String queryName, String rcName, Class flyJavaFormulaClass) 
	{		
		// Storing null for a pair that has nothing stored does nothing, so no empty tables are
		// created. Storing null over an existing class clears that class.
		if (flyJavaFormulaClass != null || getFlyJavaFormulaClass(queryName, rcName) != null)
		{
			if (queryCollections == null)	
				queryCollections = new Hashtable();
            		
		    QueryCollection queryCol = (QueryCollection)queryCollections.get(queryName);
		
		    if (queryCol == null)
		    {
		      queryCol = new QueryCollection(queryName);
		      queryCollections.put(queryName, queryCol);
		    }
		    queryCol.setFlyJavaFormulaClass(rcName, flyJavaFormulaClass);
		}		
	}	
	
	public Class getCFJavaFormulaClass() 
	{
		return cfJavaFormulaClass;
	}
	
	public void setCFJavaFormulaClass(Class cfJavaFormulaClass) 
	{
		this.cfJavaFormulaClass = cfJavaFormulaClass;
	}	
}
