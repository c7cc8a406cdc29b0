/*
 * Column attribute that holds a resource name, a display name and four boolean switches (sort,
 * filter, drill, search), plus child JetRptColGrpOptionList objects. isSortOnGroup reads per-group
 * sort settings through the first such list. The index map and the single Attribute property group
 * are static and shared by all instances.
 */
package jet.report;

import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.util.HashVector;

/**
 * Column attribute
 * 
 *  
 */
public class JetRptColAttr extends JetRptObject implements JetContainable {

	public JetString resourceName;

	public JetBoolean sort;

	public JetBoolean filter;

	public JetBoolean drill;

	public JetBoolean search;

	/**
	 * Holds only JetRptColGrpOptionList objects, because add rejects every other type.
	 */
	Vector children = new Vector();

	public JetRptColAttr() {
		initFields();
	}

	/*
	 * Return the localized prefix of this object
	 */
	public String getPrefix() {
		return JResource.getMessage("ColumnAttribute");
	}

	/**
	 * Derived by subclasses
	 */
	public String getInstancePrefix() {
		return JResource.getMessage("ColumnAttrIns");
	}

	/**
	 * Removes option lists already held, then adds the given one as a child with this object as
	 * its parent.
	 */
	public void setGroupOptions(JetRptColGrpOptionList groupOptions){
		int size = children.size();
		JetObject obj = null;
		for(int i=0;i<size;i++){
			obj = (JetObject)children.elementAt(i);
			if(obj instanceof JetRptColGrpOptionList){
				remove(obj);
			}
		}
		add(groupOptions);
	}
	
	/**
	 * Returns the first option list among the children, or null when there is none.
	 */
	public JetRptColGrpOptionList getGroupOptions(){
		int size = children.size();
		JetObject obj = null;
		for(int i=0;i<size;i++){
			obj = (JetObject)children.elementAt(i);
			if(obj instanceof JetRptColGrpOptionList){
				return (JetRptColGrpOptionList)obj;
			}
		}
		return null;
	}
	
	/**
	 * Only accepts a JetRptColGrpOptionList.
	 */
	public JetObject add(JetObject obj) {
		// Any other type is ignored and null is returned, so callers can tell from the result
		// whether the child was taken.
		if(obj instanceof JetRptColGrpOptionList){
			children.add(obj);
			obj.setParent(this);
			return obj;
		}
		return null;
	}

	public JetObject remove(JetObject obj) {
		// The parent link is cleared only when the object really was a child; otherwise null is
		// returned.
		if (children.removeElement(obj)) {
			obj.setParent(null);
			return obj;
		}
		return null;
	}
	
	public void broadcast(JetObject obj, int opt) {
		
	}

	public Vector getChildren() {
		return children;
	}

	/**
	 * Group names are matched ignoring case, and the first match's setting is returned. With no
	 * list or no matching group the result is true, so sorting stays on by default.
	 */
	public boolean isSortOnGroup(String groupName){
		
		JetRptColGrpOptionList gol = getGroupOptions();
		if(gol != null){
			Vector options = gol.getGroupOptions();
			JetRptColGrpOption groupOption = null;
			for(int i=0;i<options.size();i++){
				groupOption = (JetRptColGrpOption)options.elementAt(i);
				if(groupOption.getGroupName().equalsIgnoreCase(groupName)){
					return groupOption.isSortOn();
				}
			}
		}		
		return true;
	}
	private static HashMap indexMap = null;

	/**
	 * Built once under the class lock; with 10 inherited entries, Filter gets 10 and ResourceName
	 * 14.
	 */
	public HashMap getIndecialMap() {
		if (indexMap == null) {
			synchronized (getClass()) {
				if (indexMap == null) {
					HashMap map = new HashMap();
					HashMap hmap = super.getIndecialMap();
					map.putAll(hmap);
					int startIndex = hmap.size();
					map.put("Filter", new Integer(startIndex++));
					map.put("Sort", new Integer(startIndex++));
					map.put("Search", new Integer(startIndex++));
					map.put("Drill", new Integer(startIndex++));
					map.put("ResourceName", new Integer(startIndex++));
					indexMap = map;
				}
			}
		}
		return indexMap;

	}

	private void initFields() {
		resourceName = new JetString(this, "ResourceName");
		sort = new JetBoolean(this, "Sort");
		filter = new JetBoolean(this, "Filter");
		drill = new JetBoolean(this, "Drill");
		search = new JetBoolean(this, "Search");

		// DisplayName stays changeable by other objects, while the four switches are closed to
		// them.
		this.displayName.setCanChangeByOthers(true);
		this.sort.setCanChangeByOthers(false);
		this.filter.setCanChangeByOthers(false);
		this.drill.setCanChangeByOthers(false);
		this.search.setCanChangeByOthers(false);
		this.resourceName.setEditFlag(0);
	}

	/**
	 * Returned only to editable instances; non-editable ones get null from getPropGrpsDesc.
	 */
	private static final HashVector propGroups = new HashVector(1);
	static {
		String key = null;
		Vector vec = null;

		key = "Attribute";
		vec = new Vector(6);
		vec.add("ResourceName");
		vec.add("DisplayName");
		vec.add("Sort");
		vec.add("Filter");
		vec.add("Drill");
		vec.add("Search");
		propGroups.put(key, vec);
	}

	public HashVector getPropGrpsDesc() {
		if (bEditable) {
			return propGroups;
		}
		return null;
	}
}
