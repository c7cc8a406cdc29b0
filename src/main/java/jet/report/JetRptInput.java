/*
 * Describes a web input control in a report through ten property controls, created in the
 * constructor, for its type, value, checked and read-only state, access key, alt text, maximum
 * length, source, image map and onselect handler. getIndecialMap and getPropGrpsDesc extend the
 * superclass's tables with these property names, each built once and cached statically for all
 * instances.
 */
package jet.report;

import java.util.HashMap;
import java.util.List;

import jet.JResource;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetProperty;
import jet.controls.JetString;
import jet.naming.EnumerationConstant;
import jet.util.HashVector;

public class JetRptInput extends JetRptControl {

    public static final String[] TYPES = EnumerationConstant.WEBINPUTTYPE_STR_NAMES;

    /**
     * Int values for the Type enumeration; BUTTON (5) is the one set as default in initControls.
     */
    public static final int TEXT = 0;
    public static final int PASSWORD = 1;
    public static final int CHECKBOX = 2;
    public static final int RADIO = 3;
    public static final int HIDDEN = 4;
    public static final int BUTTON = 5;
	
    //property control
    public JetEnumeration   type;
    public JetString		value;
    public JetBoolean       checked;
    public JetBoolean		readonly;
	public JetString		accesskey;
	public JetString		alt;
	public JetNumber		maxlength;
	public JetString		src;
	public JetString		usemap;
	public JetString		onselect;
	
	/**
	 * Controls are created at construction, not in setEditable, so they exist for every instance.
	 */
	public JetRptInput() {
		initControls();
		setObjectType(65537);
	}
	public String getPrefix() {
		return JResource.getMessage("InputCtrlPrefix");
	}
	
	public String getInstancePrefix() {
		return JResource.getMessage("InputCtrlPrefix");
	}
	
	private static HashMap indecialCache = null;
	/**
	 * Double-checked lazy build under a lock on the class: ten names are numbered in order after
	 * the superclass entries, so with 30 superclass entries Accesskey gets 30 and Checked 39.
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
				map.put("Accesskey", new Integer(i++));
				map.put("Type", new Integer(i++));
				map.put("Value", new Integer(i++));
				map.put("Maxlength", new Integer(i++));
				map.put("Usemap", new Integer(i++));
				map.put("onselect", new Integer(i++));
				map.put("Src", new Integer(i++));
				map.put("Alt", new Integer(i++));
				map.put("ReadOnly", new Integer(i++));
				map.put("Checked", new Integer(i++));

	            indecialCache = map;
	        } 
	    }
	    return indecialCache;
	} 
	
	/**
	 * Defaults: type BUTTON, maxlength -1, and onselect edited through a combo editor offering
	 * defaultEvents as choices.
	 */
	private void initControls(){
		type = new JetEnumeration(this, "Type", 103);
		value = new JetString(this, "Value");
		checked = new JetBoolean(this, "Checked");
    	readonly = new JetBoolean(this, "ReadOnly");
		accesskey = new JetString(this, "Accesskey");
		alt = new JetString(this, "Alt");
		maxlength = new JetNumber(this, "Maxlength");
		src = new JetString(this, "Src");
		usemap = new JetString(this, "Usemap");
		onselect = new JetString(this, "onselect");
		
		type.set(new Integer(BUTTON));
		onselect.setEditorType(JetProperty.COMBO_EDITOR);
		onselect.setPropertyChoice(defaultEvents);
		maxlength.setInt(-1);
	}
	
	private static HashVector propGrpsDesc = null;
	/**
	 * Editable only; the first call copies the superclass groups, adds nine names to Attribute and
	 * onselect to Event, and caches the copy for all instances. Both groups must exist in the
	 * superclass description, or a NullPointerException follows.
	 */
	public HashVector getPropGrpsDesc() {
		List groupC;
		
		if (bEditable){
			if (propGrpsDesc!=null) return propGrpsDesc;
			
			propGrpsDesc = duplicatePropGrpsDesc(super.getPropGrpsDesc());
			if(propGrpsDesc == null)
				propGrpsDesc = new HashVector();
			
			groupC = (List)propGrpsDesc.get("Attribute");
			groupC.add("Type");
			groupC.add("Value");
			groupC.add("Checked");
			groupC.add("ReadOnly");
			groupC.add("Accesskey");
			groupC.add("Alt");
			groupC.add("Maxlength");
			groupC.add("Src");
			groupC.add("Usemap");
			
			groupC = (List)propGrpsDesc.get("Event");
			groupC.add("onselect");
			
			
			return propGrpsDesc;
		}
		return null;		
	}
}
