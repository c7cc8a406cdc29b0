/*
 * Describes a line drawn in a report, with a color, a style and a width. The constructor sets the
 * runtime defaults and the line style, and setEditable creates the editor controls whose values
 * toPrimitive copies into the runtime fields. setInt and setPrimUnit set the same fields from
 * named values, and writePrim serializes them after the superclass values. getIndecialMap and
 * getPropGrpsDesc add the three line properties to the superclass's statically cached tables, and
 * closeAllPropertyChangeByOfGeometryObject runs both at construction and after the controls are
 * made.
 */
package jet.report;

import guitools.toolkit.Unit;

import java.awt.Color;
import java.io.DataOutput;
import java.io.IOException;
import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetColor;
import jet.datastream.JRObjectResult;
import jet.ie.WriterTool;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;
import jet.util.MiscTools;

public class JetRptLine extends JetRptGeometryObject {

    public JetColor         lineColor;
    public JetRptLineStyle  lineStyle;
    public JetRptLineWidth  lineWidth;
	
    //work runtime table
	public java.awt.Color   cNLineColor = java.awt.Color.lightGray;
    public int              iNLineStyle;
    public int				iNLineWidth = Unit.convertPixelToUnit(1);
    
    /**
     * Set on the first getPrimProp call from the superclass table plus the three codes from
     * propCodes.
     */
    private boolean               primPropsAdded = false;
    private Hashtable         	  primProps = new Hashtable();
    /**
     * Static map from property name to code; names not found here go to the superclass.
     */
    private static Hashtable 	  propCodes = new Hashtable();
    static{
    	propCodes.put("LineColor", new Integer(104)); 
    	propCodes.put("LineStyle", new Integer(105));
    	propCodes.put("LineWidth", new Integer(106));
    }
    
    public JetRptLine() {
    	// primProSize grows by three for LineColor, LineStyle and LineWidth, the values writePrim
    	// appends.
    	primProSize += 3;
    	cNLineColor = Color.black;
    	iNLineStyle = 1;
    	setObjectType(22);
    	
       	
    	// LINE_STL becomes the default and is put first in the style list, creating the list if
    	// there is none.
    	style.setDefault(LINE_STL);
    	if (style.getList() == null) {
			Vector list = new Vector();
			list.add(LINE_STL);
			style.setList(list);
        }
    	else if (!style.getList().contains(LINE_STL))
    		style.getList().insertElementAt(LINE_STL, 0);
	    closeAllPropertyChangeByOfGeometryObject();
    }
    
	public Hashtable getPrimProp(){
    	if (!primPropsAdded){
    		primPropsAdded = true;
    		primProps= super.getPrimProp();
    		primProps.put("LineColor", new Integer(104)); 
			primProps.put("LineStyle", new Integer(105));
			primProps.put("LineWidth", new Integer(106));
    	}
    	return primProps;
    }

    public void setEditable() {
    	super.setEditable();
    	initLineControls();
	    closeAllPropertyChangeByOfGeometryObject();

    }
    
    
    /**
     * Copies one control value into the runtime fields: LineColor (104) from the color control,
     * LineStyle (105) as the style's int value, LineWidth (106) in units. lineWidth is null until
     * setEditable, so before that nothing is copied, not even superclass properties.
     */
    public void toPrimitive(String method) {
    	
    	if (lineWidth == null) return;
    	
        String field = null;
        int fieldType = 0;
        
        Integer code = (Integer)propCodes.get(method);
        if (code == null) {
            super.toPrimitive(method);
            return;
        }
        
        int ind = code.intValue();
        switch(ind){
			case 104:{
				cNLineColor = lineColor.get();				
				break;
				}
			case 105:{
				iNLineStyle = lineStyle.intValue();				
				break;
				}
			case 106:{
				iNLineWidth  = lineWidth.getUnit();				
				break;
				}
        	}
    
        	if (field != null) 
        		addPrimByF(field, ind);
    }

    
	public String getInstancePrefix() {
        return "Line";
    }

    public String getPrefix() {
        return JResource.getMessage("Line");
    }
    
    /**
     * The getters ignore the result, and the two ChBy methods always return false.
     */
    public Color getLineColor	(JRObjectResult r) {return cNLineColor;}
    public int 	 getLineStyle	(JRObjectResult r) {return iNLineStyle;}
	public int 	 getLineWidth	(JRObjectResult r) {return iNLineWidth;}
	public boolean getLineColorChBy(){return false;}
	public boolean getLineStyleChBy(){return false;}

	/**
	 * Only LineWidth (106) is handled, converting value with Unit.upgrade using m; other names
	 * reach the superclass.
	 */
	public void setInt(String method, int value, int m){
        boolean setted = false;
        
        int ind =0;
        Integer index = (Integer)propCodes.get(method);       
        if (index != null) ind = index.intValue();
        else super.setInt(method, value, m);
        
        switch (ind){
        	case 106:{
        		iNLineWidth = Unit.upgrade(value, m, true);
        		setted = true;
        		break;
            }
        } 
        
        if (!setted) 
        	super.setInt(method, value, m);
       
	}
	   
    public void setPrimUnit(String method, String value) {
        boolean setted = false;
        
        int ind =0;
        Integer index = (Integer)propCodes.get(method);       
        if (index != null) ind = index.intValue();
        else super.setPrimUnit(method, value);
        
        switch (ind){
        	// The color is parsed from its string form by MiscTools.
        	case 104:{
        		setted = true;
        		cNLineColor = MiscTools._mapStringToColor(value);
        		break;
            }
        	// The style name must match an entry of LINESTYLE_SIM_STR_NAMES exactly and becomes
        	// its index; an unmatched name still counts as handled and keeps the previous
        	// iNLineStyle.
        	case 105:{
        		for (int i = 0; i < EnumerationConstant.LINESTYLE_SIM_STR_NAMES.length; i++){
    				if (value.equals(EnumerationConstant.LINESTYLE_SIM_STR_NAMES[i])){
    					iNLineStyle = i;
    					break;
    				}
    			}
        		setted = true;
        		break;
            }
        } 
        
        if (!setted) super.setPrimUnit(method, value);
    }
    
    /**
     * Appends LineColor, LineStyle and LineWidth after the superclass values, reusing indexes
     * already in the table and giving new names the next free index; e.g. if the superclass
     * returns 20 and none is present, they get 20, 21 and 22 and 23 is returned.
     */
    public short writePrim(short f, HashVector table, DataOutput out) throws IOException {
		
        f = super.writePrim(f, table, out);
        
        Short ind = (Short)table.get("LineColor");
        if (ind == null) {
            ind = new Short(f++);
            table.put("LineColor", ind);
        }
        WriterTool.writePrimColor(ind, false, cNLineColor, null, out);
        
        
        ind = (Short)table.get("LineStyle");
        if (ind == null) {
            ind = new Short(f++);
            table.put("LineStyle", ind);
        }
        WriterTool.writePrimUnit(ind, false, iNLineStyle, null, out, 3);
        
        ind = (Short)table.get("LineWidth");
        if (ind == null) {
            ind = new Short(f++);
            table.put("LineWidth", ind);
        }
        WriterTool.writePrimUnit(ind, false, iNLineWidth, null, out, 4);
        return f;
    }
    
    //Indecial map
    private static HashMap indecialCache = null;
    
    /**
     * Double-checked lazy build, shared by all instances: three names numbered after the
     * superclass entries, so with 25 superclass entries LineStyle gets 25, LineColor 26 and
     * LineWidth 27.
     */
    public HashMap getIndecialMap() {
        if (indecialCache == null) {
            synchronized(getClass()) {
                if (indecialCache != null)
                    return indecialCache;
                
                HashMap map = new HashMap();
                HashMap _map = super.getIndecialMap();
                map.putAll(_map);
                int i = _map.size();
                map.put("LineStyle", new Integer(i++));
                map.put("LineColor", new Integer(i++));
                map.put("LineWidth", new Integer(i++));

                indecialCache = map;
            } 
        }
        return indecialCache;
  } 
    
    //init controls
	private void initLineControls(){
	    lineColor = new JetColor(this, "LineColor");
        lineStyle = new JetRptLineStyle(this, "LineStyle");
        lineWidth = new JetRptLineWidth(this, "LineWidth");
	    lineColor.set(Color.black);
	    lineStyle.set (new Integer(1));	    
	}
	
	private static HashVector	propGrpsDesc = null;
	/**
	 * Editable only; the first call copies the superclass groups, drops the Color group, adds a
	 * LineProperty group with the three line properties, and caches the result for all instances.
	 */
	public HashVector getPropGrpsDesc() {
    	if (bEditable){
    		if (propGrpsDesc != null) return propGrpsDesc;
    		
			propGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsDesc == null)
			propGrpsDesc = new HashVector();
			//Color	
			propGrpsDesc.remove("Color");
			
			//simple style
			String groupStyle = "LineProperty";
			List groupS = new Vector(3);
			groupS.add("LineColor");
			groupS.add("LineStyle");
			groupS.add("LineWidth");
			propGrpsDesc.put(groupStyle, groupS);
			
			//accessibility
			String groupAcc = "Accessibility";
			// Accessibility is taken out and put back after LineProperty has been added.
			List group = (List) propGrpsDesc.get(groupAcc);
			propGrpsDesc.remove(groupAcc);
			propGrpsDesc.put(groupAcc, group);
			
    		return propGrpsDesc;
    	}
    	else 
    		return null;
    }            	
}
