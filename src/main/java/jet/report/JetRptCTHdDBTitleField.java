package jet.report;

import jet.JResource;

/**
 * The title of a header level of a crosstab: the text shown beside (row header) or above
 * (column header) the values of the JetRptCTHdDBField of the same axis and depth.
 */
public class JetRptCTHdDBTitleField extends JetRptCTHdTextField {

	public JetRptCTHdDBTitleField() {
		// Starts with no text, so an unset title shows nothing.
		sNText = "";
	}

	public String getInstancePrefix() {
		return "CTDBTitleField";
	}

	public String getPrefix() {
		return JResource.getMessage("CTDBTitleField");
	}
}
