/*
 * Per-group column option holding a group name, stored under the property name GroupByName, and a
 * sortOn switch. JetRptColAttr.isSortOnGroup finds these through a JetRptColGrpOptionList and
 * reads isSortOn.
 */
package jet.report;

import java.util.HashMap;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * colGroupOption attribute
 * 
 *  
 */

public class JetRptColGrpOption extends JetRptObject {
	
	/**
	 * Created by initFields and reached only through the accessors below.
	 */
	private JetString groupName;
	
	private JetBoolean sortOn;
	
	public JetRptColGrpOption(){
		initFields();
	}
	
	/*
	 * Return the localized prefix of this object
	 */
	public String getPrefix() {
		return JResource.getMessage("ColumnGroupOption");
	}

	/**
	 * Derived by subclasses
	 */
	public String getInstancePrefix() {
		return "ColumnGroupOption";
	}
	
	public void setGroupName(String name){
		groupName.set(name);
	}
	public String getGroupName(){
		return groupName.get();
	}
	public void setSortOn(boolean sat){
		sortOn.set(sat);
	}
	public boolean isSortOn(){
		return sortOn.get();
	}
	
	private static HashMap indexMap = null;

	/**
	 * GroupByName and SortOn take the two indexes right after the inherited entries, built once
	 * under the class lock.
	 */
	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap map = new HashMap();
					HashMap hmap = super.getIndecialMap();
					map.putAll(hmap);
					int startIndex = hmap.size();
					map.put("GroupByName", new Integer(startIndex++));
					map.put("SortOn", new Integer(startIndex++));
					indexMap = map;
				}
			}
		}
		return indexMap;

	}

	private void initFields() {
		
		groupName = new JetString(this,"GroupByName");
		sortOn = new JetBoolean(this,"SortOn");
		
	}
}
