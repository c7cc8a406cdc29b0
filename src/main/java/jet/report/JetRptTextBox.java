/*
 * Adds a vertical alignment choice, starting at 1, and a vertical auto-size flag, starting false,
 * to a data container. It extends the serialization index map with both, and for editable boxes
 * also the property groups.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;
import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.naming.PropertyNameConstant;
import jet.util.HashVector;

public class JetRptTextBox extends JetRptDataContainer {
	public JetBoolean vAutoSize;
	public JetEnumeration vAlignment;
	
	public JetRptTextBox(){
		vAutoSize 		= new JetBoolean(this, PropertyNameConstant.getNameByID(1761), false);
		vAlignment 		= new JetEnumeration(this, PropertyNameConstant.getNameByID(1760), 6);
		vAlignment.set(new Integer(1));	
		setObjectType(0x00040025);
	}
	public String getInstancePrefix(){
		return "TextBox";
	}
    
	private static HashMap indecialMapCache = null;
	/**
	 * Built once per class under a lock; the two new entries get the indices right after the
	 * superclass's, in the order written.
	 */
	public HashMap getIndecialMap(){
        if (indecialMapCache == null){
        	synchronized(getClass()){
        		if(indecialMapCache == null){
        			HashMap temp = new HashMap();
        			HashMap superMap = super.getIndecialMap();
        			temp.putAll(superMap);
        			int index = superMap.size();
        			temp.put("VerticalAlignment", index++);
        			temp.put("VerticalAutoSize", index++);
        			indecialMapCache = temp; 
        		}
        	}
        }
        return indecialMapCache;
	}
	
	private static HashVector propGrpsCache = null;

	public HashVector getPropGrpsDesc(){
		if(bEditable){
			// The static cache is built on the first editable call. The two new properties go into
			// Others, a new TOC group holds two properties, and Accessibility is removed and put
			// back under the same name.
			if(propGrpsCache != null) return propGrpsCache;
		
			propGrpsCache = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsCache == null)
				propGrpsCache = new HashVector();
			List others = (List)propGrpsCache.get("Others");
			others.add(PropertyNameConstant.getNameByID(1760));
			others.add(PropertyNameConstant.getNameByID(1761));
			
			// toc group
			String tocName = "TOC";
			List toc = new Vector();
			propGrpsCache.put(tocName, toc);
			toc.add(PropertyNameConstant.getNameByID(1637));
			toc.add(PropertyNameConstant.getNameByID(10));
			
			String name = "Accessibility";
			List accessibility = (List)propGrpsCache.get(name);
			propGrpsCache.remove(name);
			propGrpsCache.put(name, accessibility);

			return propGrpsCache;
		}else
			return null;
	}
}
