package jet.reportLogic.objectInfo;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.naming.EnumerationConstant;

/**
 * This class holds the settings of a parameter form: parameter maps, their order, target reports,
 * the submit button, and property, mark and flag tables.
 */
public class ParamFormInfo {
    public static final String KEY_CURRENTREPORT = "CURREPORT";

    private Map reportsParamDescs;
    private Map paramToLabelMap;
    private Map paramToDataSourceMap;
    private boolean targetOthers;
    private List otherTargetReports;
    private List paramOrder;

    // store the sumit button information
    private DisplayFieldInfo submitBtnInfo;
    
    // store properties about this param form
    private Hashtable properties;
    
    // store remark based on various sign
    private Hashtable marks;
    
    // store current flag
    private Hashtable flags;
    
    // store the form properties information
    private Map paramToProperties;

    public ParamFormInfo(List otherTargetReports, Map reportsParamDescs,
            Map paramToDataSourceMap, Map paramToLabelMap) {
        // The collection constructors target other reports. The two without a report list target
        // only the current report.
        this(true, otherTargetReports);

        setParameters(reportsParamDescs, paramToDataSourceMap, paramToLabelMap);
    }

    public ParamFormInfo(List otherTargetReports, Map reportsParamDescs,
            Map paramToDataSourceMap, Map paramToLabelMap, List aParamOrder) {
        this(true, otherTargetReports);

        setParameters(reportsParamDescs, paramToDataSourceMap, paramToLabelMap,
                aParamOrder);
    }

    public ParamFormInfo(Map paramToDataSourceMap, Map paramToLabelMap) {
        this(false, null);

        Map reportsMap = new HashMap(1);
        // The current report's parameters are the label map's keys, stored under
        // KEY_CURRENTREPORT.
        reportsMap.put(KEY_CURRENTREPORT,
                new Vector(paramToLabelMap.keySet()));

        setParameters(reportsMap, paramToDataSourceMap, paramToLabelMap);
    }

    public ParamFormInfo(Map paramToDataSourceMap, Map paramToLabelMap,
            List aParamOrder) {
        this(false, null);

        Map reportsMap = new HashMap(1);
        reportsMap.put(KEY_CURRENTREPORT,
                new Vector(paramToLabelMap.keySet()));

        setParameters(reportsMap, paramToDataSourceMap, paramToLabelMap,
                aParamOrder);
    }

    public ParamFormInfo(boolean targetOthers, List otherTargetReports) {
        this.targetOthers = targetOthers;

        this.otherTargetReports = new Vector();

        if (targetOthers) {
            // The list is copied only when targetOthers is true. In that case a null list throws
            // NullPointerException from addAll.
            this.otherTargetReports.addAll(otherTargetReports);
        }
    }

    public boolean isTargetOthers() {
        return targetOthers;
    }

    public List getOtherTargetReports() {
        return otherTargetReports;
    }

    /*
     * Set the parameter maps. The parameter order is taken from the keys of
     * paramToDataSourceMap.
     */
    public void setParameters(Map reportsParamDescs, Map paramToDataSourceMap,
            Map paramToLabelMap) {
        // The maps are copied, so later changes to the caller's maps do not affect this form. The
        // lists returned by the getters are not copies.
        this.paramToLabelMap = new HashMap(paramToLabelMap);
        this.reportsParamDescs = new HashMap(reportsParamDescs);
        this.paramToDataSourceMap = new HashMap(paramToDataSourceMap);

        // The parameter order follows the data-source map's key order. For a HashMap that order is
        // not defined.
        paramOrder = new Vector(paramToDataSourceMap.keySet());
    }

    /*
     * Set the parameter maps and the parameter order.
     */
    public void setParameters(Map reportsParamDescs, Map paramToDataSourceMap,
            Map paramToLabelMap, List aParamOrder) {
        this.paramToLabelMap = new HashMap(paramToLabelMap);
        this.reportsParamDescs = new HashMap(reportsParamDescs);
        this.paramToDataSourceMap = new HashMap(paramToDataSourceMap);

        paramOrder = new Vector(aParamOrder);
    }
    
    /**
     * set the parameter form properties 
     * 
     * @param paramProperties
     */
    public void setParameterPropeties(Map paramProperties) {
    	if (paramProperties == null) {
    		return;
    	}
    	
    	// A null map leaves the earlier properties unchanged instead of clearing them.
    	paramToProperties = new Hashtable(paramProperties);
    }
    
    /**
     * get the paramToProperties
     * 
     * @return Map
     */
    public Map getParamToProperties() {
        if (paramToProperties == null) {
            paramToProperties = new Hashtable();
        }

        return paramToProperties;
    }

    /**
     * Get the map from reports to their parameter descriptions
     * 
     * @return Map
     */
    public Map getReportsParamDescs() {
        return reportsParamDescs;
    }

    /**
     * Get the map from parameters to labels
     * 
     * @return Map
     */
    public Map getParamToLabelMap() {
        return paramToLabelMap;
    }

    /**
     * Get the map from parameters to data sources
     * 
     * @return Map
     */
    public Map getParamToDataSourceMap() {
        return paramToDataSourceMap;
    }

    /**
     * Get the order of all parameters
     * 
     * @return the parameter order
     */
    public List getParamOrder() {
        return paramOrder;
    }

    /**
     * Set the submit button for the form.
     * 
     * @param aInfo field information of the submit button
     */
    public void setSubmitButton(DisplayFieldInfo aInfo) {
        submitBtnInfo = aInfo;
    }

    /**
     * Get the field information of the form's submit button
     * 
     * @return deplay field information
     */
    public DisplayFieldInfo getSubmitBtnInfo() {
        return submitBtnInfo;
    }
    
    /**
     * get the paramer form properties value
     * 
     * @return Hashtable 
     */
    public Hashtable getProperties() {
        // The result is a copy, so changing it does not change the form. As a side effect, the
        // first call with no properties installs an empty table.
        Hashtable newProperties = new Hashtable();
        if (properties == null) {
            properties = newProperties;
        } else {
            newProperties.putAll(properties);
        }

        return newProperties;
    }

    /**
     * set the param form properties value
     * 
     * @param properties
     */
    public void setProperties(Hashtable properties) {
        this.properties = new Hashtable();
        this.properties.putAll(properties);
        
        // A missing position is given a default from FLOW_POSITION.
        if (this.properties.get("position") == null) {
            setProperty("position", 
            		EnumerationConstant.FLOW_POSITION[2]);
        }
    }

    /**
     * set the single object property
     * 
     * @param key String property key
     * @param value String property value
     * @return Object
     */
    public Object setProperty(String key, String value) {
        if (properties == null) {
            properties = new Hashtable();
        }
        return properties.put(key, value);
    }

    /**
     * get the single object property status
     * 
     * @param key the property key
     * @return Object the property value
     */
    public Object getProperty(String key) {
        if (properties == null) {
            return null;
        }
        return properties.get(key);
    }
    
    
    /**
     * get the param form mark information
     * 
     * @return Hashtable
     */
    public Hashtable getMarks() {
        Hashtable newMarks = new Hashtable();
        if (marks == null) {
            marks = newMarks;
        } else {
            newMarks.putAll(marks);
        }
        return newMarks;
    }

    /**
     * set the param form mark infor
     * 
     * @param marks
     */
    public void setMarks(Hashtable marks) {
        // The entries are copied into a new table. A null argument throws NullPointerException
        // from putAll.
        this.marks = new Hashtable();
        this.marks.putAll(marks);
    }

    /**
     * set the param form  mark value
     * 
     * @param key
     *            the mark name
     * @param value
     *            boolean
     * @return Object
     */
    public Object setMark(String key, boolean value) {
        if (marks == null) {
            marks = new Hashtable();
        }
        // The boolean is autoboxed to Boolean. getMark returns Boolean false for a missing key.
        return marks.put(key, value);
    }

    /**
     * get the param form mark value
     * 
     * @param key
     *            String
     * @return the mark value, false if not set
     */
    public Object getMark(String key) {
        if (marks != null && marks.get(key) != null) {
            return marks.get(key);
        }
        return false;
    }

    /**
     * get the flag value
     * 
     * @param aKey String
     * 
     * @return int
     */
    public int getFlag(String aKey) {
        if (flags == null || flags.get(aKey) == null) {
            return 0;
        }
        // Flags are stored as Integer through autoboxing. A missing key, or no flags at all, reads
        // as 0.
        return ((Integer) flags.get(aKey)).intValue();
    }

    /**
     * set the flag value
     * 
     * @param key String
     * @param value int
     */
    public void setFlag(String key, int value) {
        if (flags == null)
            flags = new Hashtable();
        // The int value is autoboxed to Integer, which getFlag depends on when it casts back.
        flags.put(key, value);
    }

    /**
     * set the flags values
     * 
     * @param hashtable
     */
    public void setFlags(Hashtable hashtable) {
        // The previous flags are replaced, not merged.
        flags = new Hashtable();
        flags.putAll(hashtable);
    }

    /**
     * get the flags values
     * 
     * @return Hashtable
     */
    public Hashtable getFlags() {
        Hashtable hashTable = new Hashtable();
        // The caller gets a copy. When no flags exist yet, an empty table is installed.
        if (flags == null)
            flags = hashTable;
        else
            hashTable.putAll(flags);
        return hashTable;
    }

}
