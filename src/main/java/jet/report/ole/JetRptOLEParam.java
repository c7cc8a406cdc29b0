/*
 * Represents one named parameter of an embedded object. Its value is held either as a plain value
 * or as a change-by object, and a boolean flag chooses which one is read. The owning object turns
 * each parameter into a detached JetString through toJetString for property lookup and listing.
 */
package jet.report.ole;

import java.util.HashMap;

import jet.controls.JetBoolean;
import jet.controls.JetString;
import jet.naming.PropertyNameConstant;
import jet.report.JetRptObject;

public class JetRptOLEParam extends JetRptObject {
	private JetString paramName;
	private JetString paramValue;
	private JetBoolean isChangeBy;
	public JetRptOLEParam() {
		removePropertiesAndGroups();
		this.paramName = new JetString(this, PropertyNameConstant.getNameByID(1351), "");
		this.paramValue = new JetString(this, PropertyNameConstant.getNameByID(1352), "");
		this.isChangeBy = new JetBoolean(this, PropertyNameConstant.getNameByID(1089), false);
		// The name and the flag refuse changes from other objects, while the value stays open to
		// them.
		this.paramName.setCanChangeByOthers(false);
		this.isChangeBy.setCanChangeByOthers(false);
	}
	public JetRptOLEParam(String pamname, Object paramvalue, boolean ischange) {
		this();
		this.paramName.set(pamname);
		if(!ischange) {
			if(paramvalue instanceof String)
				this.paramValue.set((String) paramvalue);
			else 
				this.paramValue.setObject(paramvalue);
		}
		else {
			this.paramValue.setChangeByObject(paramvalue);
		}
		isChangeBy.set(ischange);
	}
	public String getParamName(){
		return this.paramName.get();
	}
	public Object getParamValue(){
		// Returns whichever slot the flag selects, so a change-by parameter returns its change-by
		// object even if a plain value is also stored.
		return !this.isChangeBy.get() ? this.paramValue.getObject() : this.paramValue.getChangeByObject();
	}
	public void resetParamValue(Object paramvalue, boolean ischange){
		if(!ischange) {
			// Switching to a plain value drops any change-by object. Switching to change-by leaves
			// the old plain value in place, unread.
			this.paramValue.setChangeByObject(null);
			if(paramvalue instanceof String)
				this.paramValue.set((String) paramvalue);
			else 
				this.paramValue.setObject(paramvalue);
		}
		else {
			this.paramValue.setChangeByObject(paramvalue);
		}
		isChangeBy.set(ischange);
	}
	public boolean getIsChangeBy(){
		return this.isChangeBy.get();
	}

	public String getInstancePrefix() {
		return "OLEParameter";
	}
	public boolean canBeBrowse() {
		return false;
	}
	public String toString() {
		return getParamName() + ":" + getParamValue() + ":" + getIsChangeBy();
	}
	
	public JetString toJetString() {
		// Built with a null owner, named after the parameter, and carrying the value from the
		// active slot only.
		JetString _return = new JetString(null, this.paramName.get(), "");
		if(this.isChangeBy.get())
			_return.setChangeByObject(this.paramValue.getChangeByObject());
		else
			_return.setObject(this.paramValue.getObject());
		return _return;
	}
	
	private static HashMap indecialMapCache = null;
	
	public HashMap getIndecialMap() {
		if (indecialMapCache == null) {
            synchronized (getClass()) {
                if (indecialMapCache == null) {
                	HashMap map = new HashMap();
                	// Indexes start at 0 with no superclass entries: IsChangeBy 0, ParamName 1,
                	// ParamValue 2.
                	int index = 0;
        			map.put("IsChangeBy", new Integer(index++));
        			map.put("ParamName", new Integer(index++));
        			map.put("ParamValue", new Integer(index++));
        			indecialMapCache = map;
                }
            }
       }
		return indecialMapCache;
	}
}
