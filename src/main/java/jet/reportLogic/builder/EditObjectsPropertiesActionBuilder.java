package jet.reportLogic.builder;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.ireport.IReport;
import jet.naming.PropertyNameConstant;
import jet.reportLogic.action.Action;
import jet.reportLogic.action.AtomicAction;
import jet.reportLogic.action.PropertyAction;

/** 
 * Build a composite undo action of properties of a set of jet objects
 * from their old values to the given new values. Width and height are
 * applied together through setWidthHeight.
 */
public class EditObjectsPropertiesActionBuilder extends EditingPropertyActionBuilder {

	private IReport report;

	private Hashtable objectProps;

	private Hashtable changeFlags;

	/**
	 * Every key of objectProps provides a JetObject.
	 * The corresponding value is Hashtable of the object's new properties
	 * {name(String) -> value(Object), ...}.
	 * <p>
	 * The caller should be sure the passed new property names are legal.
	 * @param report
	 * @param objectProps
	 * @param changeFlags
	 */
	public EditObjectsPropertiesActionBuilder(Object report, Hashtable objectProps,
			Hashtable changeFlags) {

		this.report = report == null ? null : (IReport)report;
		this.objectProps = objectProps;
		this.changeFlags = changeFlags;
	}

	/**
	 * @param report
	 * @param os objects sharing the given properties
	 * @param props {name(String) -> value(Object), ...}
	 * @param propFlags {name(String) -> changeBy flag(Boolean), ...}
	 */
	public EditObjectsPropertiesActionBuilder(Object report, Vector os,
			Hashtable props, Hashtable propFlags) {

		this.report = report == null ? null : (IReport)report;

		// Each object gets its own shallow copy of props and propFlags, because build removes the
		// width and height keys from each object's table.
		objectProps = new Hashtable();
		changeFlags = new Hashtable();
		int size = os.size();
		for (int i = 0; i < size; i++) {
			objectProps.put(os.get(i), props.clone());
			changeFlags.put(os.get(i), propFlags.clone());
		}
	}

	/**
	 * Builds the undo/redo action.
	 * @return Action
	 */
	public Action build() {

		Enumeration objectSet = objectProps.keys();

		while (objectSet.hasMoreElements()) {

			JetObject obj = (JetObject) objectSet.nextElement();
			Hashtable newProp = (Hashtable) objectProps.get(obj);
			
			Hashtable theChangeFlags = (Hashtable)changeFlags.get(obj);
			// Objects without a property table are skipped entirely.
			if (newProp == null) {
				continue;
			}

			// width and height are set together
			String key = PropertyNameConstant.getNameByID(1823);
			Object valObj = (Object)newProp.get(key);
			Boolean flag = theChangeFlags == null ? null : (Boolean)theChangeFlags.get(key);
			String key1 = PropertyNameConstant.getNameByID(912);
			Object valObj1 = (Object)newProp.get(key1);
			Boolean flag1 = theChangeFlags == null ? null : (Boolean)theChangeFlags.get(key1);
			if(valObj == null && valObj1 == null){
				// nothing to resize
			}else{
				// -1 means "not given". setWidthHeight runs only when at least one value is 0 or
				// more.
				double val = -1; 
				double val1 = -1;
				if(valObj != null){ //width
					if(flag != null && flag.booleanValue()){
						//changed by other object: keep width
					}else{
						// The value is parsed from its toString, so a non-numeric value throws
						// NumberFormatException.
						val = Double.valueOf(valObj.toString());
						// Removing the key keeps the loop below from setting the value again. A
						// value flagged as changed by another object stays in newProp and goes
						// through that loop with its flag.
						newProp.remove(key);
					}
				}
				if(valObj1 != null){ //height 
					if(flag1 != null && flag1.booleanValue()){
						//changed by other object: keep height
					}else{
						val1 = Double.valueOf(valObj1.toString());
						newProp.remove(key1);
					}
				}
				
				if(val >= 0 || val1 >= 0){
					setWidthHeight(report, obj, val, val1);
				}
			}  

			Enumeration keys = newProp.keys();
			AtomicAction act;
			Object value;
			String name;
			boolean changeByOtherObj;

			while (keys.hasMoreElements()) {

				name = (String) keys.nextElement();

				// Names the object has no property for are skipped.
				if (obj.nameToProperty(name) == null) continue;

				Hashtable flags = (Hashtable) changeFlags.get(obj);
				
				// A per-property flag wins. Otherwise the property's current change-by-other state
				// is kept.
				changeByOtherObj = (flags != null && flags.get(name) != null) ? 
						((Boolean) flags.get(name)).booleanValue() : 
						obj.nameToProperty(name).isChangeByOther();

				// special cases are handled by specailCase
				if (specailCase(report, obj, name, newProp.get(name), changeByOtherObj)) continue;

				act = new PropertyAction();
				((PropertyAction) act).prepareToEditProperty(getCurrentViewObj(report), obj,
						(String)name, newProp.get(name), changeByOtherObj);
				getAction().addAtomicAction(act);
			}
		}

		return getAction();
	}
}
