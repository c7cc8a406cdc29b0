/*
 * Models an embedded object element as report properties. Fixed attributes such as class id, code
 * base, type and spacing live in Jet* property fields, and extra parameters are held as
 * JetRptOLEParam children. Property lookup and property listing merge those children in, so each
 * parameter acts like a string property under its own name. The index map and the property-group
 * description are each built once and kept in a static cache shared by every instance, extending
 * what the superclass returns.
 */
package jet.report.ole;

import java.util.HashMap;
import java.util.Hashtable;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptRectangle;
import jet.util.HashVector;

public class JetRptOLEObject extends JetRptRectangle {
	public JetBoolean declaration;
	public JetString classid ;
	public JetString codebase;
	public JetString type;
	public JetString archive ;
	public JetString standby ;
	public JetString usemap;
	public JetString name ;
	public JetNumber tabindex;
	public JetString accesskey;
	public JetString alt ;
	public JetString title ;
	public JetUnitNumber vspace ;
	public JetUnitNumber hspace ;
	public JetRptOLEObject(){
		// Each property registers with this object as owner, under a name looked up by numeric id.
		// All text properties except archive start as an empty string, and both spacing values
		// start at 0. lang is not declared here, so its assignment fills an inherited field.
		declaration = new JetBoolean(this, PropertyNameConstant.getNameByID(621), false);
		classid = new JetString(this, PropertyNameConstant.getNameByID(580), "");
		codebase = new JetString(this, PropertyNameConstant.getNameByID(581), "");
		type = new JetString(this, PropertyNameConstant.getNameByID(1723), "");
		archive = new JetString(this, PropertyNameConstant.getNameByID(24));
		standby = new JetString(this, PropertyNameConstant.getNameByID(1583), "");
		usemap = new JetString(this, PropertyNameConstant.getNameByID(1744), "");
		name = new JetString(this, PropertyNameConstant.getNameByID(1277), "");
		tabindex = new JetNumber(this, PropertyNameConstant.getNameByID(1640));
		accesskey = new JetString(this, PropertyNameConstant.getNameByID(4), "");
		lang = new JetString(this, PropertyNameConstant.getNameByID(1194), "");
		alt = new JetString(this, PropertyNameConstant.getNameByID(8), "");
		title = new JetString(this, PropertyNameConstant.getNameByID(1708), "");
		vspace = new JetUnitNumber(this, PropertyNameConstant.getNameByID(1749), 0);
		hspace = new JetUnitNumber(this, PropertyNameConstant.getNameByID(907), 0);
		
		setObjectType(1048578);
	}
	/**
	 * The accessors below read the child list directly. Every child must be a JetRptOLEParam or
	 * the casts throw ClassCastException, and an index outside the list throws from get.
	 */
	public Vector getExtraParams(){
		return this.getChildren();
	}
	public int getExtraParamSize(){
		return this.getChildren().size();
	}
	public JetString getExtraParamToJetString(int i){
		return ((JetRptOLEParam) this.getChildren().get(i)).toJetString();
	}
	public JetRptOLEParam getExtraParam(int i){
		return (JetRptOLEParam) this.getChildren().get(i);
	}
	
	public boolean canBeBrowse() {
		return true;
	}

	public String getInstancePrefix() {
		return "OLEObject";
	}
	
	/**
	 * Parameters are searched first, in child order, so the first parameter whose name matches
	 * wins and shadows any built-in property of that name. A null child list counts as empty.
	 */
	public JetProperty nameToProperty(String name) {
		Vector array = this.getChildren();
		int size = array == null ? 0 : array.size();
		for(int i=0;i<size;i++) {
			JetRptOLEParam param = (JetRptOLEParam) array.get(i);
			if(param.getParamName().equals(name)) return param.toJetString();
		}
		return super.nameToProperty(name);
	}
	
	/**
	 * Each call adds a property built from every parameter before the superclass builds the table.
	 */
	public Hashtable getProperties() {
		Vector array = this.getChildren();
		int size = array == null ? 0 : array.size();
		for(int i=0;i<size;i++) {
			JetRptOLEParam param = (JetRptOLEParam) array.get(i);
			addProperty(param.toJetString());
		}
		return super.getProperties();
	}

	/***************************************************************************
	 * get Indecial Map from property list
	 * 
	 * @return HashMap
	 */
    private static HashMap indecialMapCache = null;
	/**
	 * Own keys are numbered on from the size of the parent map. If the superclass map holds 40
	 * entries, Type gets 40, HSpace 41 and CodeBase 53. The null check is repeated inside the lock
	 * so a thread that waited does not build the map again.
	 */
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
            		HashMap map = new HashMap();
        			HashMap parent = super.getIndecialMap();
        			map.putAll(parent);
        			int index = parent.size();
        			map.put("Type", index++);
        			map.put("HSpace", index++);
        			map.put("StandBy", index++);
        			map.put("Archive", index++);
        			map.put("VSpace", index++);
        			map.put("Declare", index++);
        			map.put("Accesskey", index++);
        			map.put("ClassID", index++);
        			map.put("TabIndex", index++);
        			map.put("Usemap", index++);
        			map.put("Alt", index++);
        			map.put("Title", index++);
        			map.put("Name", index++);
        			map.put("CodeBase", index++);
        			indecialMapCache = map;
                }
            }
       }
		return indecialMapCache;
	}
    private static HashVector propGroupsCache = null;
    /**
     *
     * @return null if the property is not Editable , HashVector if Editable
     */
    public HashVector getPropGrpsDesc() {   
        // Non-editable objects get null before the cache is touched. After the first editable
        // call, the cached groups are returned as they stand.
        if (!bEditable)	return null;
													  
        if (propGroupsCache != null) return propGroupsCache;
        
        propGroupsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
        if(propGroupsCache == null)
        	propGroupsCache = new HashVector();

        String group1 = "Object Settings";
        List array = new Vector(14);
        array.add("Declare");        
        array.add("ClassID");
        array.add("CodeBase");
        array.add("Type");
        array.add("Archive");
        array.add("StandBy");
        array.add("Usemap");
        array.add("Name");
        array.add("TabIndex");
        array.add("Accesskey");
        array.add("Alt");
        array.add("Title");
        array.add("VSpace");
        array.add("HSpace");
        propGroupsCache.put(group1, array);

        String groupOthers = "Others";
        // The Others group must already exist, or get returns null and the remove calls throw
        // NullPointerException. Two properties identified by id are taken out of it.
        List others = (List) propGroupsCache.get(groupOthers);
        others.remove(PropertyNameConstant.getNameByID(663));
        others.remove(PropertyNameConstant.getNameByID(665));

        // re-insert the accessibility group so that it comes last
        String group2 = "Accessibility";
        List array2 = (List) propGroupsCache.get(group2);
        propGroupsCache.remove(group2);
        propGroupsCache.put(group2, array2);

        return propGroupsCache;
	}
}
