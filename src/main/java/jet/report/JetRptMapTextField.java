/*
 * A map text field report component that adds an AutoConnector boolean property to its
 * text-component parent. It also copies its property table without geometry or text through
 * getAreaTextDefSettings. getIndecialMap appends AutoConnector after the parent's numbered
 * property names. getPropGrpsDescDirectly trims the parent's property-group description to the
 * groups this component shows. Both build their result on the first call and keep it in a static
 * field shared by every instance.
 */
package jet.report;

import java.util.HashMap;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import jet.controls.JetBoolean;
import jet.util.HashVector;

public class JetRptMapTextField extends JetRptMapTextComp{

	public JetRptMapTextField(){
		super();
		setObjectType(265); 
		autoConnector = new JetBoolean(this,"AutoConnector");
	}
	public String getInstancePrefix(){
		return "MapTextField";
	}
 

	
	/** copies all properties except the ones listed in unDefPropKeys */
	public Hashtable getAreaTextDefSettings(){
		Hashtable t = new Hashtable(getProperties().size());
		Map.Entry oLine = null;
		for(Iterator it = getProperties().entrySet().iterator();it.hasNext();){
			oLine = (Map.Entry)it.next();
			// Keys found in unDefPropKeys are skipped, so X, Y, Width, Height and Text stay out of
			// the copy; every other entry is put with the same value object the property table
			// holds.
			if(unDefPropKeys.contains(oLine.getKey())) continue;
			t.put(oLine.getKey(), oLine.getValue());
		}
		return t;
	}
	
	/**
	 * Static and mutable, so a key added here changes what getAreaTextDefSettings drops for all
	 * instances.
	 */
	protected static HashSet unDefPropKeys = new HashSet();
	static{
		unDefPropKeys.add("X");
		unDefPropKeys.add("Y");
		unDefPropKeys.add("Width");
		unDefPropKeys.add("Height");
		unDefPropKeys.add("Text");
	}
	
 

	private JetBoolean autoConnector;
  

	
	/** overide support logic indecial*/
	private static HashMap indecialMapCache = null;
	public HashMap getIndecialMap(){
		if(indecialMapCache == null){
			// Locks on the runtime class and checks again inside the lock, so the map is filled
			// completely before it is stored in the cache.
			synchronized(getClass()){
				if(indecialMapCache == null){
					HashMap local = new HashMap();
					HashMap sp = super.getIndecialMap();
					local.putAll(sp);
					// New entries are numbered after the parent's; with 40 inherited entries,
					// AutoConnector gets 40.
					int indec = sp.size();
					local.put("AutoConnector", new Integer(indec++));
					indecialMapCache = local;
				}
			}
		}
		return indecialMapCache;
	}
	
	/** overide PropGrps*/
	private static HashVector propGrpsCache = null;
	public HashVector getPropGrpsDescDirectly(){
		// Non-editable instances get null and leave the cache unset.
		if(!bEditable) return null;
		if(propGrpsCache != null) return propGrpsCache;
		propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDescDirectly());
		if(propGrpsCache == null)
			propGrpsCache = new HashVector();
		((List)propGrpsCache.get("TextFormat")).remove("TransWhileToHtml");
		propGrpsCache.remove("Geometry");
		propGrpsCache.remove("CSS");
		propGrpsCache.remove("Excel");
		List grps = (List)propGrpsCache.get("Others");
		grps.remove("DetailReport");		
		grps.remove("position");
		grps.remove("ExportToDHTML");
		grps.remove("Suppressed");
		grps.remove("SuppressedIfNoRecords");
		grps.remove("RecordLocation");
		grps.remove("ExportToCSV");
		grps.remove("ExportToXLS");
		grps.remove("Link");
		grps.remove("EnableHyperlinkOnPDF");
		grps.remove("EnableHyperlinkOnExcel");
		grps.remove("DetailTargetFrame");
		grps.remove("EnableHyperlinkOnHTML");
		grps.remove("TransferStyle");
		grps.remove("GotoDetail");
		grps.remove("FilterOptions");
		grps.remove("Sortable");
		grps.remove("Filterable");
		grps.remove("BindColumn");
		grps.remove("ExportToPDF");
		grps.add("AutoConnector");
		grps.remove("LogicColumn");
		propGrpsCache.remove("TOC");	
		// Accessibility is taken out and put back, so it becomes the last entry added to the
		// HashVector.
		String key ="Accessibility";
		List list =(List) propGrpsCache.get(key);
		propGrpsCache.remove(key);		
		propGrpsCache.put(key, list);
		return propGrpsCache;
	}
 
}
