/*
 * Container for the JetRptColGrpOption children that JetRptColAttr holds and searches by group
 * name.
 */
package jet.report;

import java.util.Vector;

import jet.JResource;
import jet.controls.JetContainable;
import jet.controls.JetObject;

public class JetRptColGrpOptionList extends JetRptObject implements
		JetContainable {
	
	Vector children = new Vector();
	/*
	 * Return the localized prefix of this object
	 */
	public String getPrefix() {
		return JResource.getMessage("ColumnGroupOptionList");
	}

	/**
	 * Derived by subclasses
	 */
	public String getInstancePrefix() {
		return "ColumnGroupOptionList";
	}
	
	/**
	 * Returns the children vector itself, so changes made through it change this list.
	 */
	public Vector getGroupOptions(){
		return children;
	}
	/**
	 * Only accepts a JetRptColGrpOption.
	 */
	public JetObject add(JetObject obj) {
		// Other types are rejected by returning null without being added.
		if(obj instanceof JetRptColGrpOption){
			children.add(obj);
			obj.setParent(this);
			return obj;
		}else{
			return null;
		}
	}

	public JetObject remove(JetObject obj) {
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

	
	public boolean canBeBrowse() {
		return false;
	}

}
