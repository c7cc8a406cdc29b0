package jet.reportLogic.objectLogic.paragraphLogic;

import jet.report.JetRptObject;

/**
 * An element of a paragraph that stands for a report object placed in the text flow.
 */
public interface ReplaceElement {
	/**
	 * @return the report object the element places in the paragraph
	 */
	JetRptObject getObject();
}
