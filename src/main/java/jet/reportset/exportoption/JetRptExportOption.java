/*
 * Supplies the shared behaviour of the export option classes: flattening their properties into
 * name-to-string pairs and applying a value to a named property. A value is applied either as a
 * format-driven change or as a direct set. Subclasses create their controls and extend the
 * inherited index map, while this class only reads and writes properties by name.
 */
package jet.reportset.exportoption;

import java.util.Enumeration;
import java.util.Hashtable;

import jet.controls.JetProperty;
import jet.report.JetRptObject;

public abstract class JetRptExportOption extends JetRptObject 
implements ExportOption
{
	//----------------------------------------------------------------------------------
	public Hashtable getExportOptionProperties()
	{
		// A new table is built on each call and holds strings, so changing it does not touch the
		// properties themselves.
		Hashtable tempMap = new Hashtable();
		Hashtable tempProps = getProperties();
		Enumeration keys = tempProps.keys();
		String tempKey = null;
		while (keys.hasMoreElements())
		{
			tempKey = (String)keys.nextElement();
			String tempProperty =
				((JetProperty)tempProps.get(tempKey)).toUnitString();
			// Properties with no unit string are left out; a Hashtable cannot hold a null value,
			// so putting one would throw.
			if (tempProperty != null)
			{
				tempMap.put(tempKey, tempProperty);
			}
		}
		
		return tempMap;
	}
	//----------------------------------------------------------------------------------
	
	//-------------------------------------------------------------------------
	
	public boolean setPropertyValue(String propertyName, Object value, 
			boolean isFormat, int changeMode) 
    {
    	
    	JetProperty tempProperty = this.nameToProperty(propertyName);
    	// An unknown name changes nothing and reports false; any property that is found ends with
    	// true.
    	if (tempProperty == null)
    	{
    		return false;
    	}
    	
    	if (isFormat)
    	{
    		// Mode 1 records only the format value and leaves the other two sources as they are;
    		// mode 2 and every other mode set one source and clear the other.
    		switch (changeMode)
            {
                //changing by format
                case 1 : 
                    tempProperty.setChangeByFmtt(value);
                    break;
                //changing by base lable
                case 2 : 
                    tempProperty.setChangeByBL(value);
                    tempProperty.setChangeByObject(null);
                    break;
                //changing by ojbect
                default:
                    tempProperty.setChangeByObject(value);
                    tempProperty.setChangeByBL(null);
            }
    	}
    	else
    	{
    		// A direct set first clears the object and base-label sources, so none of them is left
    		// over from an earlier format change.
    		tempProperty.setChangeByObject(null);
    		tempProperty.setChangeByBL(null);
    		tempProperty.setChangeByObject(null);
    		
    		// Strings go through set(String); any other value, null included, goes through
    		// setObject.
    		if (value instanceof String)
    		{
    			tempProperty.set((String)value);
    		}
    		else
    		{
    			tempProperty.setObject(value);
    		}
    	}
    	
    	return true;
    }
	//-------------------------------------------------------------------------
	
	//-------------------------------------------------------------------------
	public boolean canBeBrowse()
	{
		return false;
	}
	//-------------------------------------------------------------------------
}
