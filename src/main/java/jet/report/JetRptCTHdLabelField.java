package jet.report;

import jet.JResource;
import jet.controls.JetNumber;

/**
 * The label of one aggregation in a crosstab header: it names the aggregation of index Index,
 * over the cells of header level Depth.
 */
public class JetRptCTHdLabelField extends JetRptCTHdTextField {
	public JetNumber index;

	public JetRptCTHdLabelField() {
		index = new JetNumber(this, "Index", 0);
		// As with Depth on a header field, the crosstab fixes the index and others may not change
		// it.
		index.setCanChangeByOthers(false);
		sNText = "";
	}

	public String getInstancePrefix() {
		return "CTLabelField";
	}

	public String getPrefix() {
		return JResource.getMessage("CTLabelField");
	}
}
