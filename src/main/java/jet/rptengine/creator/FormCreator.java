package jet.rptengine.creator;

import java.util.ArrayList;
import java.util.HashMap;

import jet.report.JRObjectTemplate;
import jet.report.JetRptForm;

/**
 * Keeps, for one run, the forms that report objects belong to: each form gets an index in the
 * order it is first met, and each object registered with its form answers with that form's index.
 */
public class FormCreator {
	private final ArrayList forms = new ArrayList();
	private final HashMap rptToForm = new HashMap();

	/**
	 * Whether the object was registered with its form.
	 */
	public boolean isContainRpt(JRObjectTemplate rpt) {
		return rptToForm.containsKey(rpt);
	}

	/**
	 * Registers the object with the form it belongs to; the form gets the next index if it has
	 * none yet.
	 */
	public void addRpt(JRObjectTemplate rpt, JetRptForm form) {
		rptToForm.put(rpt, form);
		// A form keeps the index it got when first met. Registering an object again replaces its
		// form.
		if (!forms.contains(form)) {
			forms.add(form);
		}
	}

	/**
	 * The index of a form, or of the form a registered object belongs to; -1 for neither.
	 */
	public int getDSFormIndex(JRObjectTemplate object) {
		// An object that is not registered is looked up as a form itself.
		Object form = rptToForm.containsKey(object) ? rptToForm.get(object) : object;
		return forms.indexOf(form);
	}
}
