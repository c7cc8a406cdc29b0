package jet.datastream;

import chart.ChartShowValueInfo;
import chart.graphics.ChartColorPattern;
import chart.util.ChartRenderTools;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import jet.JRStopEngineException;

/**
 * This class is  used to help to process
 * the ShowValueInfo. It keeps a ShowValueInfo together
 * with its conditional fill colors by expression
 * or by range.
 */

public class DSChartShowValueInfo {
	public ChartShowValueInfo showValueKey;
	/**
	 * 0 means no condition format
	 */
	public int fillType = 0;
    /**
     * fillByExpressions starts as an empty list but fillByRanges starts as null, so callers of
     * getShowValueFillColorByRange must handle null.
     */
    public List fillByExpressions = new ArrayList();
    public List fillByRanges = null;
    
    /**
     * The expression indexes in parent expression list,
     * stored as a list of rows.
     */
    List expressionIndexList = null;
    
    /**
     * in this class the control's key also saved, 
     * below is the key
     */
    String controlObjKey = "";
    
    /**
     * if there is condition format in this measure item, 
     * the non-condition format group should be shown as the 
     * color of otherColor 
     */
    public String otherColor = "";
    
    //the item's sqltype
    public int sqlType ;
    //the item's precision
    public int precision;
    //the item's scale
    public int scale;
    
    //It indicate the item is usePercent or not
    public boolean usePercent ;
    
    //It indicate if it will Customize the other label
    public boolean isCustomizedLabel  = false;
    public String  otherLabel = "";
    
    /**
     * writeDS and readDS persist this flag; isCustomizedLabel is never written.
     */
    public boolean isCustomLabel;

	/**
	 * 0 means no condition format
	 */
	public void setFillType(int type)
    {
         fillType = type;
    }
    
	/**
	 * 0 means no condition format
	 */
    public int getFillType()
    {
         return fillType;
    }
    
	/**
	 * set the showvalue info into this class.
	 */
	public void setShowValueInfo(ChartShowValueInfo sVInfo) {
		showValueKey = sVInfo;
	}

	/**
	 * get the ShowVaueInfo from here.
	 */
	public ChartShowValueInfo getShowValueInfo() {
		return showValueKey;
	}

	/**
	 * add a new conditional fill color by expression
	 */
	public void setShowValueFillColorByExpression(DSChartShowValueFillColorByExpression svfc) {
		// Creates the list on first use, so adding works even if the list was set to null.
		if (fillByExpressions != null )// has added one before.
			fillByExpressions.add(svfc);
		else {
			fillByExpressions = new ArrayList();
			fillByExpressions.add(svfc);			
		}
	}
    
    public void setShowValueFillColorByRange(DSChartShowValueFillColorByRange svfc){
        if (fillByRanges != null )// has added one before.
            fillByRanges.add(svfc);
        else {
            fillByRanges = new ArrayList();
            fillByRanges.add(svfc);
        }
    }
    
    /**
     * get the expression index list
     */
    public List getExpressionIndexList()
    { 
    	return expressionIndexList;
    }
    
    /**
     * get the conditional fill color by expression
     */
    public List getShowValueFillColorByExpressions()
    {
    	return fillByExpressions;
    }
    
    /**
     * get the conditional fill color by Range
     */
    public List getShowValueFillColorByRange()
    {
    	return fillByRanges;
    }
    
   public void setControlObjKey(String key)
   {
   	controlObjKey = key;
   }
    
   /**
    * get the control object key
    */
   public String getControlObjKey()
   {
   	return controlObjKey;
   }
    
    public void setOtherColor(String color)
    {
    	otherColor = color;
    }
    
   /**
    * get the default other color if no condition format
    */
    public String getOtherColor()
    {
    	return otherColor;
    }
    
    /**
     * get the expression index in the indexed array list.
     */
    public int getExpressionIndex(int dimIndex, int meaIndex)
    {
    	// Rows are indexed by dimIndex and columns by meaIndex, and entries must be Integer.
    	// Returns -1 only when there is no list; indexes out of range throw.
    	if (expressionIndexList != null)
    		return ((Integer)((List)expressionIndexList.get(dimIndex)).get(meaIndex)).intValue();
    	else
    		return -1;
    }

   /**
    * start the indexed expression list with one row,
    * if there is no list yet
    */
    public void setexpressionIndexListOneRow(List exprlist)
    { 
    	// Does nothing when a list already exists, and exprlist is then not added.
    	if (expressionIndexList == null){
    		expressionIndexList = new ArrayList();
    		expressionIndexList.add(exprlist);
    	}
    }
    
   /**
    * whole list replace
    * @param itemList
    */
    public void setexpressionIndexList(List itemList)
    { 
    	expressionIndexList = itemList;
    }
    
    public boolean isExistDSExpression(int expressIndex)
    {
	 	// fillByExpressions must be non-null here.
	 	for (int i = 0; i < fillByExpressions.size(); i++)
	 	{ 		 	
		 	DSChartShowValueFillColorByExpression expression = (DSChartShowValueFillColorByExpression)fillByExpressions.get(i);
		 	if (expressIndex == expression.getExpressionIndex())
		 		return true;
	 	}

    	return false;
    }
    
    /**
     * set the value's sqltype
     * @param type
     */
    public void setSqlType(int type)
    {
    	this.sqlType = type;
    }
    
    /**
     * set the value's precision
     * @param pre
     */
    public void setPrecision(int pre)
    {
      this.precision = pre;
    }

    
    /**
     * set the value's scale
     * @param scl
     */
    public void setScale(int scl)
    {
    	this.scale = scl;
    }
    
    
    /**
     * get the sqltype from it
     */
    public int getSqlType()
    {
    	return this.sqlType;
    }
    
    /**
     * get the Precision
     */
    public int getPrecision()
    {
    	return this.precision;
    }
    
    /**
     * Get the scale
     */
    public int getScale()
    {
    	return this.scale;
    }
	/**
	 * Write this object to the ObjectResult file.
	 *
	 * @exception java.io.IOException If an I/O error has occurred.
	 */
	protected void writeDS(DataOutput out) throws IOException {
		// This sequence is the file format, and readDS reads it in the same order. Each list is
		// preceded by its count. A null or empty list writes 0 so the reader always finds an int.
		out.writeUTF(showValueKey.getValueOrignName());
		out.writeUTF(showValueKey.getValueDisplayName());
		out.writeInt(showValueKey.getChartType());
		out.writeInt(showValueKey.getAixsType());
		out.writeInt(showValueKey.getValueType());
		out.writeInt(fillType);
        
        if ( (fillByExpressions != null) && (fillByExpressions.size() > 0) ) {
            int len = fillByExpressions.size();
            out.writeInt(len);
            for (int i = 0; i < len; i++) {
                ((DSChartShowValueFillColorByExpression)fillByExpressions.get(i)).writeDS(out);
            }
        }
        else {
            out.writeInt(0);//fill a valid int value
        }
        if ( (fillByRanges != null) && (fillByRanges.size() > 0) ) {
            int len = fillByRanges.size();
            out.writeInt(len);
            for (int i = 0; i < len; i++){
                ((DSChartShowValueFillColorByRange)fillByRanges.get(i)).writeDS(out);
            }
        }
        else {
            out.writeInt(0);//fill a valid int value
        }
        
        if ((expressionIndexList != null) && (expressionIndexList.size() > 0)) {
            int rowSize = expressionIndexList.size();
            // The column count comes from row 0 and every row is written with that many entries,
            // so each row needs at least as many as the first. A 2x3 table writes 2, 3 and then 6
            // ints, row by row.
            int columnSize = ((java.util.List)expressionIndexList.get(0)).size();
            out.writeInt(rowSize);
            out.writeInt(columnSize);
            for (int i = 0; i < rowSize; i++){
                for (int j = 0; j < columnSize; j++){
                    out.writeInt(((Integer)((List)expressionIndexList.get(i)).get(j)).intValue());
                }
            }
        }
        else
        {
            // Only a row count of 0 is written, and no column count follows.
            out.writeInt(0);//fill a valid int value
        }
        
        out.writeUTF(controlObjKey);
        
        out.writeUTF(otherColor);
        
        out.writeInt(sqlType);
        out.writeInt(precision);
        out.writeInt(scale);
        
        out.writeBoolean(usePercent);
        
        out.writeUTF(otherLabel);
        
        out.writeBoolean(isCustomLabel);
	}

	/**
	 * Read this object from the ObjectResult file.
	 *
	 * @exception java.io.IOException If an I/O error has occurred.
	 */
	protected void readDS(DataInput in, DSDataStreamable dis) throws IOException, JRStopEngineException {
        showValueKey = new ChartShowValueInfo();
        showValueKey.setValueOrignName(in.readUTF());
        showValueKey.setValueDisplayName(in.readUTF());
        showValueKey.setChartType(in.readInt());
        showValueKey.setAxisType(in.readInt());
        showValueKey.setValueType(in.readInt());
        fillType = in.readInt();
        // A count of 0 leaves fillByExpressions as it was (an empty list on a fresh object).
        // Likewise fillByRanges stays null.
        int len = in.readInt();
        if (len > 0) {
            fillByExpressions = new ArrayList();
            DSChartShowValueFillColorByExpression temp = null;
            for (int i = 0; i < len; i++) {
                DSChartShowValueFillColorByExpression sVColorByExpr = new DSChartShowValueFillColorByExpression();
                sVColorByExpr.readDS(in, dis); // reads it now
                fillByExpressions.add(sVColorByExpr);
            }
        }

        len = in.readInt();
        if (len > 0) {
            fillByRanges = new ArrayList();
            DSChartShowValueFillColorByRange temp = null;
            for (int i = 0; i < len; i++) {
                DSChartShowValueFillColorByRange sVColorByRange = new DSChartShowValueFillColorByRange();
                sVColorByRange.readDS(in, dis); // reads it now
                fillByRanges.add(sVColorByRange);
            }
        }

        //read expressionIndexList
        len = in.readInt();
        if (len > 0) {
            expressionIndexList = new ArrayList();
            int rowSize = len;
            // The column count is present only when the row count is positive, matching writeDS.
            len = in.readInt();			
            for (int i = 0; i < rowSize; i++) {
                List temp = new ArrayList();
                for (int j = 0; j < len; j++) {
                    temp.add(Integer.valueOf(in.readInt()));
                }
                expressionIndexList.add(temp);
            }            
        }
        
        //Read the control Obj key
        controlObjKey = in.readUTF();
        
        otherColor = in.readUTF();
        
        sqlType = in.readInt();
        precision = in.readInt();
        scale = in.readInt();
        
         //read usePercent
        usePercent = in.readBoolean();
        
        otherLabel = in.readUTF();
        
        isCustomLabel = in.readBoolean();
	}

	/**
	 * This method returned the total length of variable.
	 * @return Total length of this object.
	 */
	protected int propLength() {
		// Must equal the bytes writeDS emits: a 2-byte prefix per string, 12 for the chart, axis
		// and value types, 4 for fillType, and 4 for the expression count.
		int len =  0 + 2 + JRObjectResult.UTFLength(showValueKey.getValueOrignName()) + 
        2 + JRObjectResult.UTFLength(showValueKey.getValueDisplayName()) + 12 + 4 + 4; 
        
        if (fillByExpressions != null && fillByExpressions.size() > 0) {
            int size = fillByExpressions.size();
            for (int i = 0; i < size; i++) {
                len = len + ((DSChartShowValueFillColorByExpression)fillByExpressions.get(i)).propLength();
            }
        }
        // Range count, written even when there are no ranges.
        len =  len + 4;
        
         if (fillByRanges != null && fillByRanges.size() > 0) {
            int size = fillByRanges.size();
            for (int i = 0; i < size; i++) {
                len = len + ((DSChartShowValueFillColorByRange)fillByRanges.get(i)).propLength();
            }
        }
         
         // Row count of the expression index list, written even when it is 0.
         len =  len + 4;

        if (expressionIndexList != null && expressionIndexList.size() > 0) {
        	// Adds the column count plus 4 bytes per cell; a 2x3 table adds 4 + 24 = 28.
        	len = 4 + len + 4
        		* expressionIndexList.size()
        		* ((java.util.List)expressionIndexList.get(0)).size();        	
        }		
        
        
        len = len + 2 + JRObjectResult.UTFLength(controlObjKey);
        len = len + 2 + JRObjectResult.UTFLength(otherColor);
        // sqlType, precision and scale, then 1 byte for the usePercent boolean.
        len = len + 4 + 4 + 4 + 1;
        // otherLabel, then 1 byte for the isCustomLabel boolean.
        len = len + 2 + JRObjectResult.UTFLength(otherLabel) + 1;
		return len;
	}

	/**
	 * Clone this object.
	 * @return A cloned object.
	 */
	@Override
	public Object clone() {
		return dup(new DSChartShowValueInfo());
	}

	public DSChartShowValueInfo dup(DSChartShowValueInfo dsSVInfo) {
        DSChartShowValueFillColorByExpression temp1 = null;
        
        // The key is rebuilt from the five properties writeDS stores, not shared with this object.
        ChartShowValueInfo newSchowV = new ChartShowValueInfo();
        newSchowV.setValueOrignName(showValueKey.getValueOrignName());
        newSchowV.setValueDisplayName(showValueKey.getValueDisplayName());
        newSchowV.setChartType(showValueKey.getChartType());
        newSchowV.setAxisType(showValueKey.getAixsType());
        newSchowV.setValueType(showValueKey.getValueType());
        dsSVInfo.showValueKey = newSchowV;
        dsSVInfo.fillType = fillType;
        
        if (fillByExpressions != null && fillByExpressions.size() > 0) {

            // Each entry is cloned and appended, so any entries the target already had are kept
            // ahead of them.
            for (int i = 0; i < fillByExpressions.size(); i++) {
                //add the new one to dsSVInfo
                dsSVInfo.setShowValueFillColorByExpression
                ((DSChartShowValueFillColorByExpression)(((DSChartShowValueFillColorByExpression)(fillByExpressions.get(i))).clone()));
            }
        }
        
        if (fillByRanges != null && fillByRanges.size() > 0) {

            for (int i = 0; i < fillByRanges.size(); i++) {
                //add the new one to dsSVInfo
                dsSVInfo.setShowValueFillColorByRange(
                (DSChartShowValueFillColorByRange)(((DSChartShowValueFillColorByRange)(fillByRanges.get(i))).clone()));
            }
        }   

        if (expressionIndexList != null && expressionIndexList.size() > 0) {
        	// Only the outer list is copied; the row lists are shared with this object, so
        	// changing a row's entries affects both.
        	List temp = new ArrayList();
        	temp.addAll(expressionIndexList);
        	dsSVInfo.setexpressionIndexList(temp);
        }
        
        // copy the key
        dsSVInfo.controlObjKey = this.controlObjKey;
        dsSVInfo.otherColor = this.otherColor;
        
        dsSVInfo.sqlType = this.sqlType;
        dsSVInfo.precision = this.precision;
        dsSVInfo.scale = this.scale;
        
        dsSVInfo.usePercent = this.usePercent;
        dsSVInfo.otherLabel = this.otherLabel;
        dsSVInfo.isCustomizedLabel = this.isCustomizedLabel;
        dsSVInfo.isCustomLabel = this.isCustomLabel;
        
		return dsSVInfo;
	}

  public HashMap getAppletProperties() {
		HashMap hm = new HashMap();		
        hm.put("ValueOrignName", showValueKey.getValueOrignName());
        hm.put("ValueDisplayName", showValueKey.getValueDisplayName());
        hm.put("ChartType", showValueKey.getChartType());
        hm.put("AxisType", showValueKey.getAixsType());
        hm.put("ValueType", showValueKey.getValueType());
        hm.put("FillType", fillType);
        
        if (fillByExpressions != null && fillByExpressions.size() > 0) {
        	ArrayList expressionList = new ArrayList();
            for (int i = 0; i < fillByExpressions.size(); i++) {
                expressionList.add(((DSChartShowValueFillColorByExpression)fillByExpressions.get(i)).getAppletProperties()); 
            }
            hm.put(ChartRenderTools.conditionalFillByExpressionKey, expressionList);
        }

        if (fillByRanges != null && fillByRanges.size() > 0) {
        	ArrayList rangeList = new ArrayList();
            for (int i = 0; i < fillByRanges.size(); i++) {
                rangeList.add(((DSChartShowValueFillColorByRange)fillByRanges.get(i)).getAppletProperties()); 
            }
            hm.put(ChartRenderTools.conditionalFillByRangeKey, rangeList);
        }
        
        if (expressionIndexList != null && expressionIndexList.size() > 0) {
        	// The map holds this object's list itself, not a copy.
        	hm.put(ChartRenderTools.conditionalExpressionIndexListKey, getExpressionIndexList());
        }
        
        hm.put("ControlObjKey", controlObjKey);        
        
        // save the default color
        if (otherColor != null && !otherColor.equals("")) {       	
        	hm.put("OtherColor", otherColor); 
        } else {
        	// A null or empty otherColor falls back to the pattern string for black.
        	hm.put("OtherColor", ChartRenderTools.mapPatternString(new ChartColorPattern(new Color(0, 0, 0)))); 
        }
        
        
        
        //save the sql type first 
        hm.put("SqlType", sqlType);
        hm.put("Precision", precision);
        hm.put("Scale", scale);
        
        hm.put("UsePercent",usePercent);
        hm.put("OtherLabel",otherLabel);
		return hm;
	}
    
    
    /**
     * Check this Fill info is conditional or not
     */
    public boolean isConditional()
    {
    	// Any non-zero fillType counts as conditional, not only specific values.
    	if (fillType == 0)
    	{
    		return false;
    	}
    	else
    	{
    		return true;
    	}
    }
    
    public boolean getIsUsePercent(){
    	return this.usePercent;
    }
    
    public void setIsUsePercent(boolean usePer){
    	this.usePercent = usePer;
    }
    
    public void setIsCustomizedOtherLabel(boolean isCustom){
    	this.isCustomizedLabel = isCustom;
    }
    
    public boolean getIsCustomizeOtherLabel(){
    	return this.isCustomizedLabel;
    }
    
    public void setCustomizedOtherLabel(String otherLabel){
    	this.otherLabel = otherLabel;
    }
    
    public String getCustomizedOtherLabel(){
    	return this.otherLabel;
    }
    
    public void setIsCustomLabel(boolean isCustomLa){
    	this.isCustomLabel = isCustomLa;
    }
    
    public boolean getIsCustomLabel(){
    	return this.isCustomLabel;
    }
}
