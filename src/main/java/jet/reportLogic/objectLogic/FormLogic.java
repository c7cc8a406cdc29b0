package jet.reportLogic.objectLogic;

import java.util.Vector;

import jet.report.JetRptForm;
import jet.report.JetRptObject;

/**
 * Logic of the web forms of a report: which objects a form holds. A form holds its objects by
 * instance name.
 */
public interface FormLogic {
	/**
	 * @return the form that holds the object, or null when none does
	 */
	JetRptForm getObjectBelongFrom(JetRptObject object);

	/**
	 * Adds the object's instance name, once; a name the form already holds is not added again.
	 */
	void addObjectToForm(JetRptForm form, JetRptObject object);

	/**
	 * Removes by instance name.
	 */
	void deleteObjectFromForm(JetRptForm form, JetRptObject object);

	/**
	 * @return the objects the form holds that are in the form's report
	 */
	Vector getFromContainObjects(JetRptForm form);
}
