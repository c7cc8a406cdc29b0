package jet.report;

import jet.controls.JetObject;

/**
 * Stands for a report object (a shape or a table) that is attached to a section by its top or
 * its bottom edge: the section keeps the body objects of what is attached to it in its top and
 * bottom lists, and a body object is in one section's list at a time.
 */
public class JetRptBodyObject {

	private final JetObject object;
	private JetRptSection parent;

	/**
	 * @param object the report object attached
	 */
	public JetRptBodyObject(JetObject object) {
		this.object = object;
	}

	/** the report object attached */
	public JetObject getObject() {
		return object;
	}

	/** the section whose list holds the body object, or null */
	public JetRptSection getParent() {
		return parent;
	}

	/**
	 * This only records the section. The caller adds the object to the section's lists, or removes
	 * it, so that the list and the parent agree.
	 */
	public void setParent(JetRptSection parent) {
		this.parent = parent;
	}
}
