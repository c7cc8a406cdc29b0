/*
 * Defines a report map container that holds a geographic-data string and a numeric map type, and
 * collects its marker children. It also supplies the editor's property-group layout and a
 * property-name-to-index map, each built on first use and then cached in a static field shared by
 * all instances.
 */
package jet.report.gmap;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.report.JetRptDataContainer;
import jet.util.HashVector;

/**
 * Google Map component
 */
public class JetRptGMap extends JetRptDataContainer {
	
	private JetString geographicData = new JetString(this, "GeographicData");
	private JetNumber mapType = new JetNumber(this, "MapType",0);
	
	/**
	 * Map type can be changed only through its own editor, a choice list offering 0, 1 and 2.
	 */
	public JetRptGMap() {
		mapType.setCanChangeByBL(false);
		mapType.setCanChangeByFmtt(false);
		mapType.setCanChangeByOthers(false);
		mapType.setEditorType(JetNumber.CHOICE_EDITOR);
		Vector choices = new Vector();
		choices.add(String.valueOf(0));
		choices.add(String.valueOf(1));
		choices.add(String.valueOf(2));
		mapType.setPropertyChoice(choices);
	}

	public String getGeographicdata() {
		return (String)geographicData.get();
	}

	public void setGeographicdata(String geographicData) {
		this.geographicData.set(geographicData);
	}
	
	public int getMapType() {
		return mapType.intValue();
	}

	public void setMapType(int mapType) {
		this.mapType.set(mapType);
	}
	
	@SuppressWarnings("unchecked")
	public Vector getGroupMarkers(){
		Vector markerChildren = new Vector();
		Vector allChildren = getChildren();
		for (int i = 0 ; i < allChildren.size(); i++) {
			Object obj = allChildren.elementAt(i);
			if (obj instanceof JetRptGMarker){
				markerChildren.add((JetRptGMarker)obj);
			}
		}
		return markerChildren;
	}

	public int getObjectType(){
		return 33554465;
	}
	
	public String getInstancePrefix(){
		return "GoogleMap";
	}
	
	public boolean canBeBrowse() {
		return true;
	}
	
	private static HashVector sharedPropGrpsDesc = null;
	/**
	 * Built once for the whole class on the first editable call, then returned as the same object,
	 * so changing it affects every instance; non-editable calls return null. The base groups must
	 * include "Others" and "Accessibility".
	 */
	public HashVector getPropGrpsDesc(){
		if(bEditable){
			if(sharedPropGrpsDesc != null) return sharedPropGrpsDesc;
			sharedPropGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());	
			if(sharedPropGrpsDesc ==null) sharedPropGrpsDesc =new HashVector();
			String grpKey ="Others";

			List vTemp =(List)sharedPropGrpsDesc.get(grpKey);
			vTemp.remove("RecordLocation");
			vTemp.remove("ExportToCSV");
			sharedPropGrpsDesc.remove(grpKey);
			// Removing and re-inserting with putAt moves the group to position 1, and "Excel" to
			// position 2.
			sharedPropGrpsDesc.putAt(grpKey, vTemp, 1);
			grpKey = "Excel";
			vTemp = (List)sharedPropGrpsDesc.get(grpKey);
			sharedPropGrpsDesc.remove(grpKey);
			sharedPropGrpsDesc.putAt(grpKey, vTemp,2);
			sharedPropGrpsDesc.remove("Color");
			sharedPropGrpsDesc.remove("CSS");		
			sharedPropGrpsDesc.remove("Border");
			grpKey = "TOC";
			vTemp = new Vector();
			sharedPropGrpsDesc.put(grpKey, vTemp);
			vTemp.add("TOCAnchor");
			vTemp.add("AnchorDispValue");
			
			//add "Accessibility" property group for Google Map
			grpKey = "Accessibility";
			vTemp = (List)sharedPropGrpsDesc.get(grpKey);
			vTemp.add("ExternalID");
			vTemp.add("ExternalStyle");
			vTemp.add("Lang");
			sharedPropGrpsDesc.remove(grpKey);
			sharedPropGrpsDesc.put(grpKey,vTemp);
			return sharedPropGrpsDesc;
		}else{
			return null;
		}
	}
	
	static private HashMap indecialMapCache = null;
	/**
	 * New entries take the indices right after the base map's, so with a base of 40 entries,
	 * GeographicData gets 40 and MapType gets 41.
	 */
	public HashMap getIndecialMap(){
		if(indecialMapCache != null) return indecialMapCache;
		synchronized(getClass()){
			if(indecialMapCache == null){
				HashMap mp = new HashMap();
				HashMap mpBase = super.getIndecialMap();
				mp.putAll(mpBase);
				int iBaseMapSize = mpBase.size();
				mp.put("GeographicData", iBaseMapSize++);
				mp.put("MapType", iBaseMapSize++);				
				indecialMapCache = mp;
			}
		}
		return indecialMapCache;
	}
}
