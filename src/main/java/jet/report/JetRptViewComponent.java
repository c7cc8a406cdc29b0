/*
 * Represents a report container that refers to another report object through refObject. It also
 * keeps a table from property names to lists of string values. On the first afterInit, the
 * property-component children are moved into that table and removed from the container. Later
 * edits go through the append, add, set and delete methods. It also publishes a shared
 * name-to-index map that extends the parent's map with its own two properties.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Vector;

import jet.controls.JetMappingTable;
import jet.controls.JetObject;
import jet.controls.JetQualifyReference;
import jet.reportLogic.objectLogic.BasicComponentLogic;
import jet.reportLogic.objectLogic.ObjectLogicFactory;

public class JetRptViewComponent extends JetRptContainer {

	public JetQualifyReference refObject;
	public String viewName=null;
	public JetMappingTable propComp;
	
	public String getInstancePrefix() { return "ViewComponent"; }
	
	/**
	 * Runs only while bAfterInited is clear. Every child is cast to JetRptPropertyComponent, so
	 * any other child type throws. Walking from the last index down keeps the indices still to be
	 * visited unaffected if removing a child shortens the list. Each name/value pair is added as a
	 * one-element Vector.
	 */
	public void afterInit()
	{
		if(!bAfterInited)
		{
			super.afterInit();
			if( getChildren().size() > 0 ) {
				BasicComponentLogic bcl = ObjectLogicFactory.getBasicComponentLogic();
				for ( int i = getChildren().size(); --i >= 0; ) {
					JetRptPropertyComponent prop = (JetRptPropertyComponent)getChildren().get(i);
					String name = prop.propertyName.get();
					String value = prop.propertyValue.get();
					Vector values = new Vector(2);
					values.add(value);
					this.propComp.addMapping(name, values);
					
					bcl.remove( prop );
				}
			}
		}
	}
	
	public JetRptViewComponent()
	{
		refObject = new JetQualifyReference( this, "refObject" );
		propComp = new JetMappingTable(this, "PropertyComponents");
	}
	
	public JetRptViewComponent (JetObject refObject)
	{
		this();
		this.refObject.setObject(refObject);
	}
	
	public JetObject getReferToObject(){
		return (JetObject)refObject.getObject();
	}
	
	/**
     * returns a map of property name (String) to its value (Vector) pairs.
     * @return property map according to propertyname.
     */
	public Map getPropertyMappingHash(){
		return propComp.getMappingHash();
	}
	
	public void appendPropertyMapping(String propName, String value) {
		Vector values = new Vector(2);
		values.add(value);
		propComp.addMapping(propName,values);
	}
	
	public boolean deletePropertyMapping(String propName){
		List values = (List)propComp.getMappingHash().remove(propName);
		if( values != null ) {
			values.clear();
		}
		return values != null;
	}
	
	public boolean isPropertyMappingEmpty() { 
		return propComp.getMappingHash().size() == 0; 
	}
	
	public void addPropertyMappingValue(String propName, String propValue) { 
		if( propValue == null ) {
			return;
		}
		List values = (List)propComp.getMappingHash().get(propName);
		if( values == null ) {
			values = new Vector(2);
			propComp.addMapping(propName,values);
		}
		values.add(propValue);
	}
	
	/**
	 * A null value is rejected with false. For an existing list [a, b], index 2 or -1 appends,
	 * index 1 replaces b, and index 5 returns false. For an unknown name, a new one-element list
	 * is created whatever the index.
	 */
	public boolean  setPropertyMappingValue(String propName, String propValue, int index){
		if( propValue == null ) {
			return false;
		}
		List values = (List)propComp.getMappingHash().get(propName);
		if( values != null ) {
			if( index == values.size() ) {
				values.add( index, propValue );
			}
			else {
				if( index < 0 )
					values.add( propValue );
				else if( index < values.size() )
					values.set( index, propValue );
				else
					return false;
			}
			return true;
		}
		else{
			values = new Vector(2);
			values.add(propValue);
			propComp.addMapping( propName, values);
		}
		return true;
	}
	
	private static HashMap indexCache = null;
	/**
	 * Built once per class and shared by all instances. The parent's entries are copied, and
	 * refObject and PropertyComponents take the next two positions, so a parent map of 10 entries
	 * gives them 10 and 11. The second null check inside the lock stops two threads from both
	 * building the map.
	 */
	public HashMap getIndecialMap() {
		if( indexCache != null )
			return indexCache;
		synchronized( getClass() ) {
			if( indexCache != null )
				return indexCache;
			HashMap indexMap = new HashMap();
			HashMap map = super.getIndecialMap();
			indexMap.putAll(map);
			int index = map.size();
			indexMap.put("refObject", new Integer(index++));
			indexMap.put("PropertyComponents", new Integer(index++));
			indexCache = indexMap;
			return indexCache;
		}
	}
}
