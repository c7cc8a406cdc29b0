package jet.controls.editor;

import jet.controls.JetAttachable;
import jet.controls.JetObject;

/**
 * A guideline of the designer, which objects are aligned to. It is kept in the guideline list of
 * the panel or box it is added to, not among its children, and refers back to that object.
 */
public class JetGuideline extends JetObject implements JetAttachable {

	/** the object the guideline is attached to */
	private JetObject refObj;

	public JetGuideline() {
		super();
	}

	/**
	 * The prefix of the instance names given to guidelines.
	 */
	public String getInstancePrefix() {
		return "Guideline";
	}

	/**
	 * @param obj the object attached to, or null to detach
	 */
	public void setRefObj(JetObject obj) {
		// Only the reference is kept; the guideline is not made a child of obj here.
		refObj = obj;
	}

	/** @return the object the guideline is attached to, or null */
	public JetObject getRefObj() {
		return refObj;
	}
}
