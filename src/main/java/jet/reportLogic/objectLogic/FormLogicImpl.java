/*
 * Keeps form membership as a list of instance names in each form's formComps. Adding and deleting
 * edit that list. Lookups either scan every form under the report root or map the names through
 * the root's naming table.
 */
package jet.reportLogic.objectLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.report.JetRptForm;
import jet.report.JetRptObject;

class FormLogicImpl implements FormLogic {

	/**
	 * Searches the forms of the object's report, in tree order.
	 */
	public JetRptForm getObjectBelongFrom(JetRptObject object) {
		String name = object.getInstName();
		// An object with no instance name cannot be listed in any form, so it belongs to none.
		if (name == null) {
			return null;
		}
		Vector forms = new Vector();
		ObjectLogicFactory.getBasicComponentLogic().getAllPosterityComponentByClass(
				JetObject.getRoot(object), JetRptForm.class, forms);
		for (int i = 0; i < forms.size(); i++) {
			JetRptForm form = (JetRptForm) forms.get(i);
			// The first form in search order that lists the name wins, even if another form lists
			// it too.
			if (form.formComps.get().contains(name)) {
				return form;
			}
		}
		return null;
	}

	public void addObjectToForm(JetRptForm form, JetRptObject object) {
		String name = object.getInstName();
		// Checked first, so adding an object twice leaves a single entry.
		if (!form.formComps.get().contains(name)) {
			form.formComps.add(name);
		}
	}

	public void deleteObjectFromForm(JetRptForm form, JetRptObject object) {
		form.formComps.remove(object.getInstName());
	}

	/**
	 * Names that no object of the report bears any more are skipped.
	 */
	public Vector getFromContainObjects(JetRptForm form) {
		Vector objects = new Vector();
		JetObject root = JetObject.getRoot(form);
		// Names can only be resolved through a rootable root's naming table; without one the
		// result is empty.
		if (!(root instanceof JetRootable)) {
			return objects;
		}
		Hashtable namingTable = ((JetRootable) root).getNamingTable();
		Vector names = form.formComps.get();
		for (int i = 0; i < names.size(); i++) {
			Object object = namingTable.get(names.get(i));
			// A name that no longer maps to an object gives null and is dropped.
			if (object != null) {
				objects.add(object);
			}
		}
		return objects;
	}
}
