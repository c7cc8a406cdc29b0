package jet.report;

import jet.JResource;

/**
 * A DB field inside a crosstab: the base of its header fields (JetRptCTHdDBField) and of its
 * aggregate fields (JetRptCTAggField). At run time each such field gives a DSCTField.
 */
public class JetRptCTDBField extends JetRptDBField {

	public JetRptCTDBField() {
		setObjectType(263);
	}

	/**
	 * The instance prefix is a fixed string, while getPrefix gives the text JResource holds under
	 * the same key.
	 */
	public String getInstancePrefix() {
		return "CTDBField";
	}

	public String getPrefix() {
		return JResource.getMessage("CTDBField");
	}
}
