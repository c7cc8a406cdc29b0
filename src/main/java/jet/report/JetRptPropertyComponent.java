/*
 * Represents a report object that holds a name and a value as two string properties, propertyName
 * and propertyValue, and indexes them after the inherited properties.
 */
package jet.report;

import java.util.HashMap;

import jet.controls.JetString;

public class JetRptPropertyComponent extends JetRptObject
{
	public JetRptPropertyComponent()
	{
		super();
	}

	public String getInstancePrefix()
	{
		return "PropertyComponent";
	}

	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap() {
	  	// Cached once in a static field, and the two names get the first indices after the
	  	// superclass's entries.
	  	if (indecialMapCache == null) {
	  	 	synchronized(getClass()){
	  	 		if ( indecialMapCache == null ){
						HashMap temp = new HashMap();
						HashMap superMap = super.getIndecialMap();
						temp.putAll(superMap);
						int iStart = superMap.size();
						
						temp.put("propertyName",new Integer(iStart ++));
						temp.put("propertyValue",new Integer(iStart ++));
					
						indecialMapCache = temp;
	  	 		}	  	 	
	  	 	}
	   	}
	   	return indecialMapCache;
	}

	public JetString propertyName = new JetString(this, "propertyName");
	public JetString propertyValue = new JetString(this, "propertyValue");

}
