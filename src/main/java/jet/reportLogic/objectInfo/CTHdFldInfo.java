/*
 * Captures a crosstab header database field together with its paired total field and optional
 * title field. The report-component constructor reads the field's attributes, finds the total and
 * title fields among the crosstab's children by matching depth and axis, copies the renderer and
 * JetProperty tables of all three, and loads the field's conditional formatting. The other
 * constructors build new infos from a field name and axis, and duplicate copies every value,
 * including the uuid, into fresh tables. set_fldname uses the isNew and isReplaced flags inherited
 * from CTInfo to record renames of infos that came from an existing report.
 */
package jet.reportLogic.objectInfo;

import com.mirevo.util.JRLog;

import java.util.Hashtable;
import java.util.Vector;

import jet.dataengine.api.expression.ConditionException;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdDBTitleField;
import jet.report.JetRptCTHdTextField;

public class CTHdFldInfo extends CTInfo{
    
    
    private String fieldName;
    private int sortOrder = 0;
    private java.awt.Color backgroundColor = null;
    private boolean isXheader;
    private String title = "";
    private String blColumnName;
    private String dimensionName;
    private String instName="";
    /**
     * Holds a Boolean when the total field's suppress-aggregate setting is not overridden, and the
     * overriding String when it is.
     */
    private Object totalFieldSuppressAggValue=new Boolean(false); //used to store the propertyChangedbyOther value for the total field
    public Object getTotalFieldSuppressAggValue(){
        return totalFieldSuppressAggValue;
    }
    public void setTotalFieldSuppressAggValue(Object value){
        // Any other type is stored as its toString text, so a null value throws
        // NullPointerException.
        if(value instanceof Boolean || value instanceof String)
            totalFieldSuppressAggValue=value;
        else
            totalFieldSuppressAggValue=value.toString();
    }
    /**
     * Field, title and total tables each hold the renderer and mode under the CTInfo keys, along
     * with the copied JetProperty entries.
     */
    private Hashtable properties = new Hashtable();
    private Hashtable titleFieldProperties=new Hashtable();
    private Hashtable totalFieldProperties=new Hashtable();
    private Vector conditionalFormatInfos = new Vector(0);
    
    public Vector getConditionalFormatInfoVector(){
    	return conditionalFormatInfos;
    }

    public void set_cthdfildInstname(String inst_name){
        instName = inst_name;
    }
    
    public String get_cthdfildInstname(){
        return instName;
    }
    public void set_dimensionName(String dimensionName) {
        this.dimensionName = dimensionName;
    }
    public String get_dimensionName() {
        return dimensionName;
    }
    public void set_blColumnName(String column_name){
        blColumnName = column_name;
    }
    
    public String get_blColumnName(){
    	return blColumnName;
    	
    }
    
    public void set_title(String title) {
        this.title = title;
    }
    
    public String get_title() {
        return title;
    }
    
    public void set_isXheader(boolean isXheader_import) {
        isXheader = isXheader_import;
    }

    public boolean get_isXheader(){
        return isXheader;
    }

    public void set_bgColor(java.awt.Color bgColor) {
        backgroundColor = bgColor;
    }

    public java.awt.Color get_bgColor() {
        return backgroundColor;
    }

    public void set_sortOrder(int sortOrder) {
        this.sortOrder = sortOrder;
    }

    public int get_sortOrder() {
        return sortOrder;
    }

    /**
     * The first call only assigns the name. After that, a different name marks the info as
     * replaced unless it is new: an info read from a report renamed from "A" to "B" becomes
     * replaced, while a new info does not. Setting an equal name changes nothing.
     */
    public void set_fldname(String fldname) {
        if (fieldName == null)
            fieldName = fldname;
        else if (!fieldName.equals(fldname)) {
            fieldName = fldname;
            if(!isNew)
                isReplaced=true;
        }
    }

    public String get_fldname() {
    	return fieldName;
    }

    /**
     * Returns a copy, so a caller's edits do not reach this info; getTotalFieldProperties works
     * the same way.
     */
    public Hashtable getTitleFieldProperties() {
        Hashtable result = new Hashtable();
        result.putAll(this.titleFieldProperties);
        return result;
    }
    
    public Hashtable getTotalFieldProperties(){
    	Hashtable result = new Hashtable();
    	result.putAll(this.totalFieldProperties);
    	return result;
    }

    private String runtimeColumnName="";
    public String getRuntimeColumnName(){
        return runtimeColumnName;
    }
    
    public CTHdFldInfo(jet.report.JetRptCTCrossTab tab,JetRptCTHdDBField dbField) {
        if(dbField.runtimeColumnName!=null)
            runtimeColumnName=dbField.runtimeColumnName.get();
    	// The super constructor marked this info new; clearing the flag before any rename lets
    	// later set_fldname calls set isReplaced.
    	isNew = false;        
        set_fldname(((jet.controls.JetString)dbField.nameToProperty("ColumnName")).toUnitString());
        set_sortOrder(dbField.sortOrder.get());
        set_bgColor(dbField.bgColor.get());
        set_isXheader(dbField.isXheader.get());
        this.set_blColumnName(dbField.blColumnName.get());
        this.dimensionName=dbField.dimensionName.get();
        this.instName=dbField.getInstName();
        
        // The current renderer and mode are stored under the CTInfo keys, alongside the
        // JetProperty entries copied on the next line.
        properties.put(CTInfo.RENDERER_PROPERTY_NAME,jet.reportLogic.objectLogic.ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(dbField));
        properties.put(CTInfo.RENDERER_REFMODE_NAME,dbField.getJetRptMode());
        CTHdFldInfo.copyAllJetProperties(dbField.getProperties(),properties);
        // findTotalField throws an Error when no total field matches, so the constructor fails for
        // a field without one.
        JetRptCTHdTextField totalField = findTotalField(tab,dbField);
        //For the total field
        //////////////////////////////////////
        if(totalField.suppressAggreate.isChangeByOther())
            this.totalFieldSuppressAggValue=(String)totalField.suppressAggreate.getChangeByObject();
        else{
            this.totalFieldSuppressAggValue=new Boolean(totalField.suppressAggreate.booleanValue());
        }
        totalFieldProperties.put(CTInfo.RENDERER_PROPERTY_NAME,jet.reportLogic.objectLogic.ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(totalField));
        totalFieldProperties.put(CTInfo.RENDERER_REFMODE_NAME,totalField.getJetRptMode());
        CTHdFldInfo.copyAllJetProperties(totalField.getProperties(),totalFieldProperties);
        /////////////////////////////////////////////
        JetRptCTHdDBTitleField titleField = findTitleField(tab,dbField);
        // The title is optional; without it the title stays "" and titleFieldProperties stays
        // empty.
        if(titleField!=null){
            titleFieldProperties.put(CTInfo.RENDERER_PROPERTY_NAME,jet.reportLogic.objectLogic.ObjectLogicFactory.getModeRendererLogic().getComponentCurrentRenderer(titleField));
            titleFieldProperties.put(CTInfo.RENDERER_REFMODE_NAME,titleField.getJetRptMode());
            this.set_title(titleField.text.get());
            CTHdFldInfo.copyAllJetProperties(titleField.getProperties(),titleFieldProperties);
        }
        
        /////////////for the ConditionalFormatting items///////
        JetRptCTHdDBField conditionalField = dbField;
        jet.reportLogic.objectLogic.ConditionalFormattingLogic conditionalFormatLogic = jet.reportLogic.objectLogic.ObjectLogicFactory.getConditionalFormattingLogic();
        // On ConditionException the error is logged and the list stays the empty vector set by the
        // field initializer.
        try {
            this.conditionalFormatInfos = conditionalFormatLogic.getConditionalFormatting(conditionalField);
        } catch (ConditionException exc) {
            JRLog.error(2,exc);
        }
        /////////////////////////////////////////////////////////
    }

    /**
     * Searches only the crosstab's direct children and returns the first title field with the same
     * depth and axis.
     */
    private JetRptCTHdDBTitleField findTitleField(jet.report.JetRptCTCrossTab tab,JetRptCTHdDBField field){
        int id = field.depth.get();
        boolean isx = field.isXheader.get();
        Vector children =  tab.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTHdDBTitleField) {
                JetRptCTHdDBTitleField titleField = (JetRptCTHdDBTitleField) obj;
                if (titleField.depth.get() == id &&
                    titleField.isXheader.get() == isx) {
                    return titleField;
                }
            }
        }
        return null;
    }

    /**
     * Title fields are excluded explicitly, so a title at the same depth and axis cannot be taken
     * as the total field.
     */
    private JetRptCTHdTextField findTotalField(jet.report.JetRptCTCrossTab tab,JetRptCTHdDBField field){
        int id = field.depth.get();
        boolean isx = field.isXheader.get();
        Vector children = tab.getChildren();
        for (int i = 0; i < children.size(); i++) {
            Object obj = children.get(i);
            if (obj instanceof JetRptCTHdTextField &&
                !(obj instanceof JetRptCTHdDBTitleField)) {
                JetRptCTHdTextField textField = (JetRptCTHdTextField) obj;
                if (textField.depth.get() == id &&
                    textField.isXheader.get() == isx)
                    return textField;
            }
        }
        throw new Error("A DbField MUST have a corresponding 'Total' Field! ");
    }

    /**
     * Used by duplicate; the uuid created here by CTInfo is replaced by the source's uuid.
     */
    private CTHdFldInfo() {
    }

    public CTHdFldInfo(String fldname, boolean isXheader) {
        set_fldname(fldname);
        set_isXheader(isXheader);
    }

    public CTHdFldInfo(String fldname, boolean isXheader, String title) {
        this(fldname,isXheader);
        set_title(title);
    }

    public CTHdFldInfo(String fldname, boolean isXheader, java.awt.Color bgColor) {
        this(fldname,isXheader);
        set_bgColor(bgColor);
    }

    public CTHdFldInfo(String fldname, boolean isXheader, java.awt.Color bgColor, int sortOrder) {
        this(fldname,isXheader,bgColor);
        set_sortOrder(sortOrder);
    }

    /**
     * The copy keeps the uuid, so it has the same hashCode, and keeps isNew; isReplaced starts
     * false, and set_fldname on a null name only assigns it. The tables and vector are new, but
     * the property values and format entries they hold are the same objects.
     */
    public CTHdFldInfo duplicate() {
        CTHdFldInfo cfi = new CTHdFldInfo();
        cfi.set_bgColor(this.get_bgColor());
        cfi.set_blColumnName(this.blColumnName);
        cfi.instName=this.instName;
        cfi.dimensionName=this.dimensionName;
        cfi.set_fldname(this.fieldName);
        cfi.uuid=this.uuid;
        cfi.isNew = isNew;
        cfi.set_isXheader(this.get_isXheader());
        cfi.properties = new Hashtable();
        cfi.properties.putAll(this.properties);
        cfi.set_sortOrder(this.sortOrder);
        cfi.set_title(this.title);
        cfi.titleFieldProperties=new Hashtable();
        cfi.titleFieldProperties.putAll(titleFieldProperties);
        cfi.totalFieldProperties=new Hashtable();
        cfi.totalFieldProperties.putAll(totalFieldProperties);        
        cfi.conditionalFormatInfos = new Vector(0);
        cfi.conditionalFormatInfos.addAll(conditionalFormatInfos);
        cfi.totalFieldSuppressAggValue=this.totalFieldSuppressAggValue;
        cfi.runtimeColumnName=this.runtimeColumnName;
        return cfi;
    }

    @Override
    public String toString() {
        String result = getClass().getName();
        result += (",Field:" + get_fldname() +
                   ", Sort:" +
                   ", isXheader:" + get_isXheader() +
                   ", Color:" + get_bgColor() + "IsNew=" + isNew + "; IsReplaced=" + isReplaced);
        return result;
    }
    
    /**
     * Returns a copy; if the table is null, the returned empty table also becomes the stored one,
     * so edits to that first result do show up here.
     */
    public Hashtable getProperties() {
        Hashtable result=new Hashtable();
        if (this.properties == null)
            this.properties = result;
        else
            result.putAll(this.properties);
        return result;
    }

    public Object setProperty(String prop, String val) {
        if (this.properties == null)
            this.properties = new Hashtable();
        // Returns the previous value for prop, or null if there was none.
        return this.properties.put(prop,val);
    }
    public Object getProperty(String key){
        return properties.get(key);
    }
    
    // Only for new infos; a positive legacy "DisplayWidth" value is moved to the property with ID 1823
    public void setProperties(Hashtable duplicatedProp) {
        // Infos not marked new ignore this call entirely; for new infos, the whole table is
        // replaced by the given entries.
        if (!this.isNew)
            return;
        this.properties=new Hashtable();
        properties.putAll(duplicatedProp);
        String displayWidthKey = PropertyNameConstant.getNameByID(1823);
        String displayLengthKey= PropertyNameConstant.getNameByID(912);
        if(duplicatedProp.get(displayWidthKey)!=null)
            setProperty(displayWidthKey,(String)duplicatedProp.get(displayWidthKey));
        if(duplicatedProp.get(displayLengthKey)!=null)
            setProperty(displayLengthKey,(String)duplicatedProp.get(displayLengthKey));
        String legacyWidthKey = "DisplayWidth";
        // Example: a legacy "DisplayWidth" of "120" is copied under the property named by ID 1823
        // and then removed; "0" or a negative value leaves both as they were. A non-numeric value
        // throws NumberFormatException.
        int displayWidthVal=0; 
        if((String)duplicatedProp.get(legacyWidthKey)!=null)
            displayWidthVal=Integer.parseInt((String)duplicatedProp.get(legacyWidthKey));
        if(duplicatedProp.get(legacyWidthKey)!=null && displayWidthVal>0){
            setProperty(PropertyNameConstant.getNameByID(1823),(String)duplicatedProp.get(legacyWidthKey));
            properties.remove(legacyWidthKey);
        }
    }
}
