/*
 * Map summary field bound to a database column, adding an AutoConnector property and trimming its
 * property groups. getAreaDBTextDefSettings copies its properties except position, size and
 * ColumnName, the keys in unDefPropKeys. getIndecialMap and getPropGrpsDescDirectly build static
 * caches once on the first call.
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

public class JetRptMapDBField extends JetRptMapDBComp {
	/**
	 * 构造函数
	 *  
	 */
	public JetRptMapDBField() {
		// The parent constructor runs first, then blColumnName is cleared and the AutoConnector
		// property is created.
		super();
		this.blColumnName.set("");
		setObjectType(266);
		this.autoConnector = new JetBoolean(this, "AutoConnector");
	}

	
    public Hashtable getAreaDBTextDefSettings(){
		// Copies each property entry whose key is not in unDefPropKeys into a new Hashtable; the
		// values are the same objects, not copies.
		Hashtable set = new Hashtable(this.getProperties().size());
		Iterator ite = this.getProperties().entrySet().iterator();
		while (ite.hasNext()) {
			Map.Entry entry = (Map.Entry) ite.next();
			if(unDefPropKeys.contains(entry.getKey()))continue;//不添加一些不需要的属性到模板的set里。
			set.put(entry.getKey(), entry.getValue());
		}
		return set;
   }
    
    protected static HashSet unDefPropKeys = new HashSet();
   
    static{
    	//以下属性不添加到默认设置中
		unDefPropKeys.add("X");
		unDefPropKeys.add("Y");
		unDefPropKeys.add("Width");
		unDefPropKeys.add("Height");
		unDefPropKeys.add("ColumnName");
    }


	/*
	 * the index of property
	 *  
	 */
	static private HashMap indecialMapCache = null;

	public HashMap getIndecialMap() {
		// Double-checked lazy build in a static field; AutoConnector takes index N, the size of
		// the parent's map.
		if (indecialMapCache != null) {
			return indecialMapCache;
		}
		synchronized (this.getClass()) {
			if (indecialMapCache != null) {
				return indecialMapCache;
			}

			HashMap m = new HashMap();
			HashMap superMap = super.getIndecialMap();
			m.putAll(superMap);

			int i = superMap.size();
			// defined in this class
			m.put("AutoConnector", new Integer(i++));
			indecialMapCache = m;
			return m;
		}
	}

	/**
	 * Property groups description
	 *  
	 */
	private static HashVector propGrpsDescCache = null;

	/*
	 * Property groups description
	 */
	public HashVector getPropGrpsDescDirectly() {
		if (!this.bEditable) {
			return null;
		}
		if (propGrpsDescCache != null) {
			return propGrpsDescCache;
		}

		propGrpsDescCache = duplicatePropGrpsDesc(super
				.getPropGrpsDescDirectly());
		if (propGrpsDescCache == null) {
			propGrpsDescCache = new HashVector();
		}

		// Others is cleared and rebuilt with six entries; Geometry, CSS, Excel and TOC are
		// dropped, and Accessibility is removed and put back.
		List othersList = (List) propGrpsDescCache.get("Others");
		othersList.clear();
		othersList.add("Invisible");
		othersList.add("DataMappingFile");
		othersList.add("DisplayNull");
		othersList.add("ColumnName");
		othersList.add("CacheValue");
		othersList.add("AutoConnector");
		othersList.remove("LogicColumn");
		
		((List) propGrpsDescCache.get("TextFormat"))
				.remove("TransWhileToHtml");

		propGrpsDescCache.remove("Geometry");
		propGrpsDescCache.remove("CSS");
		propGrpsDescCache.remove("Excel");
		propGrpsDescCache.remove("TOC");

		String key = "Accessibility";
		List value = (List) propGrpsDescCache.get(key);
		propGrpsDescCache.remove(key);
		propGrpsDescCache.put(key, value);

		return propGrpsDescCache;
	}

	
		
	/*
	 * Property AutoConnector
	 *  
	 */
	private JetBoolean autoConnector;
	

   
}
