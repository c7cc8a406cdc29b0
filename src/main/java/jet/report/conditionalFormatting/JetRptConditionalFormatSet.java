package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

/**
 * The conditional format lists of a report, as one child of the report.
 */
public class JetRptConditionalFormatSet extends JetRptContainer {

	public JetRptConditionalFormatSet() {
	}

	/**
	 * Instance names of the set start with this prefix.
	 */
	public String getInstancePrefix() {
		return "ConditionalFormatSet";
	}
}
