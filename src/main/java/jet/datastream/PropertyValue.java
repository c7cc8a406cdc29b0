/*
 * Holds one report property as a base value parsed from text according to a numeric type code,
 * plus three override slots and a separate runtime override. set converts a string into the base
 * value by type. getObject, getUnifiedObject and getRuntimeChangeBy each read the overrides in a
 * different precedence before falling back. saveFullChangeBy and loadFullChangeBy move the three
 * slots to and from one string separated by character 7.
 */
package jet.datastream;

import com.mirevo.util.JRLog;

import java.awt.Toolkit;

import jet.util.ImageLoader;
import jet.util.ImagePropertiable;
import jet.util.JRInterruptedException;
import jet.util.JStringToolKit;
import jet.util.MiscTools;
import jet.util.Propertiable;

public class PropertyValue implements Propertiable, ImagePropertiable 
{
	private Object value = null;
	/**
	 * Slot 0 is set by setChangeByObject, slot 1 by setChangeByFmtt and slot 2 by setChangeByBL; a
	 * null slot means no override.
	 */
	private Object changeBy[]=new Object[3];
	private int propType = 0;
	private Object runtimeChangeBy = null;
	protected String strValue = null;

	public PropertyValue(){
	}
	public PropertyValue(int type){
		propType = type;
	}
	public void resetPropertyType(int type){
		propType = type;
	}
	public Object getObject()
	{
        // Only slot 0 can replace the base value here; slots 1 and 2 are ignored.
        if(changeBy[0] != null)
            return changeBy[0];
		return value;
	}
    public void setRuntimeChangeBy(Object changeBy){
        runtimeChangeBy = changeBy;
    }
	/**
	 * Precedence is the runtime override, then slot 1, slot 2, then slot 0. The base value is
	 * never returned, so this yields null when nothing overrides.
	 */
	public Object getRuntimeChangeBy(){
		if(runtimeChangeBy != null)
			return runtimeChangeBy;
		if(changeBy[1] != null)
			return changeBy[1];
		if(changeBy[2] != null)
			return changeBy[2];
		if(changeBy[0] != null)
			return changeBy[0];

		return null;
	}

	public boolean isSetRuntimeChgBy() 
	{ 
		return runtimeChangeBy != null; 
	}

	// a boolean property without a value defaults to false
	public Object getNormalObject()
	{
		// The false default is stored into value, so later getObject and getUnifiedObject calls
		// also see it; overrides are not consulted here.
		if(propType == 1){
			if(value == null){
				try{
				   value = new Boolean(false);
				} catch (JRInterruptedException e) {
					if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, "get JRInterruptedException ", e);
					// Rethrown so an interrupt is not swallowed by the general Exception handler
					// below; every other failure is only logged.
					throw e;
				} catch(Exception e){
				    if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, e);
				}
			}
		}
		return value;
	}
	public void setObject(Object obj)
	{
		value = obj;
	}
    public void setChangeByObject(Object obj){
        changeBy[0] = obj;
    }
	public void setChangeByFmtt(Object obj){
		changeBy[1] = obj;
	}
	public void setChangeByBL(Object obj){
		changeBy[2] = obj;
	}
	public boolean isChangeByOther(){
		return changeBy[0]!=null;
	}
    public boolean isChagneByFmtt(){
        return changeBy[1] != null;
    }
    public boolean isChangeByBL(){
        return changeBy[2] != null;
    }
	
	public Object getChangeByBL(){
        return changeBy[2];
    }
	public Object getChangeByFmtt(){
        return changeBy[1];
    }
    /**
     * Always writes exactly two separators, even for empty slots, so each slot keeps its position;
     * a non-null slot is written in its toString form.
     */
    public String saveFullChangeBy() {
    	StringBuffer sb = new StringBuffer();
    	if(changeBy[0] != null) {
    		sb.append(changeBy[0]);
    	} else {
    		sb.append("");
    	}
    	sb.append((char)7);
    	if(changeBy[1] != null) {
    		sb.append(changeBy[1]);
    	} else {
    		sb.append("");
    	}
    	sb.append((char)7);
    	if(changeBy[2] != null) {
    		sb.append(changeBy[2]);
    	} else {
    		sb.append("");
    	}
    	return sb.toString();
    }
    public void loadFullChangeBy(String str) {
    	String strs[] = JStringToolKit.splitString(str, (char)7+"");
    	// A string without a separator is taken whole as slot 0. Otherwise an empty part leaves
    	// its slot unchanged rather than clearing it, and loaded slots always hold Strings
    	// whatever type they had when saved.
    	if(strs.length == 1) {
    		changeBy[0] = strs[0];
    	} else {
    		if(strs[0].length() > 0) {
    			changeBy[0] = strs[0];
    		}
    		if(strs[1].length() > 0) {
    			changeBy[1] = strs[1];
    		}
    		if(strs[2].length() > 0) {
    			changeBy[2] = strs[2];
    		}
    	}
    }	

	/**
	 * strValue is set only by the image case of set, so this returns null for every other type.
	 */
	public String get() {
    	return strValue;
    }
    public void set(String str)
    {
        // Type codes without a case here, such as 3, leave value unchanged.
        switch(propType)
        {
            case 1: // boolean
				try{
    			   // Boolean(String) yields true only for "true" in any letter case; any other
    			   // text, including null, gives false.
    			   value = new Boolean(str);
				} catch (JRInterruptedException e) {
					if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, "get JRInterruptedException ", e);
					throw e;
				} catch(Exception e){
				    if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, e);
				}
                break;
            case 2: // color
                value = MiscTools.mapStringToColor(str);
                break;
            case 4:     
            case 5: // integer numbers
				try{
                	// Parsed as a double and then truncated toward zero, so "3.7" becomes 3 and
                	// "-2.9" becomes -2. Text that fails to parse is logged and leaves the
                	// previous value in place.
                	value = new Integer(new Double(str).intValue());
				} catch (JRInterruptedException e) {
					if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, "get JRInterruptedException ", e);
					throw e;
				} catch(Exception e){
				    if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, e);
				}
                break;
			case 11: // double
				try{
				   value = new Double(str);
				} catch (JRInterruptedException e) {
					if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, "get JRInterruptedException ", e);
					throw e;
				} catch(Exception e){
				    if (JRLog.isError(JRLog.L_2))
						JRLog.error(JRLog.L_2, e);
				}
				break;
            case 6:
            case 15: // kept as plain text
                value = str;
                break;
			case 7: // image loaded from the given path
				// The path is kept in strValue for get. When ImageLoader returns null, the AWT
				// toolkit is asked for the same path instead.
				strValue = String.valueOf(str);
    			ImageLoader iloader = new ImageLoader("", strValue);
    			value = iloader.loadImage();
                if (value ==null)
				    value = Toolkit.getDefaultToolkit().getImage(strValue);
    			break;
        }
    }
	
	public int getPropType(){
		return propType;
	}
	
	/**
	 * Unlike getObject, slots 1 and 2 take precedence over slot 0 before falling back to the base
	 * value.
	 */
	public Object getUnifiedObject(){
		if(changeBy[1] != null)
			return changeBy[1];
		if(changeBy[2] != null)
			return changeBy[2];
		if(changeBy[0] != null)
			return changeBy[0];
		
		return value;
	}
    
}
