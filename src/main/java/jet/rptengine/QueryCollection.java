/*
 * Keeps one RCCollection per rcName for a named query, so a Class can be stored and looked up per
 * rcName. The table is created on the first set; lookups before that, or for an unknown rcName,
 * return null.
 */
package jet.rptengine;

import java.util.Hashtable;

class QueryCollection
{
	private String queryName;
	private Hashtable rcCollections=null;
	
	QueryCollection(String queryName)
	{
		this.queryName = queryName;		
	}
	
	public String getQueryName()
	{
		return queryName;
	}
	
	public Class getFlyJavaFormulaClass(String rcName) 
	{
		Class javaClass = null;
		if (rcCollections != null)	
		{
			RCCollection rcCol = (RCCollection)rcCollections.get(rcName);
			if (rcCol != null)
			 javaClass =rcCol.getFlyJavaFormulaClass();
		}		
		
		return javaClass;
	}
	
	public  void setFlyJavaFormulaClass(String rcName, Class flyJavaFormulaClass) 
	{
		if (rcCollections == null)	
			rcCollections = new Hashtable();
		RCCollection rcCol = (RCCollection)rcCollections.get(rcName);	
		
		if (rcCol == null)
		{
			rcCol = new RCCollection(rcName);		
			rcCollections.put(rcName, rcCol);
		}
		// An existing entry is reused, so a second set for the same rcName replaces the class, and
		// null can be stored.
		rcCol.setFlyJavaFormulaClass(flyJavaFormulaClass);
	}
		
}
