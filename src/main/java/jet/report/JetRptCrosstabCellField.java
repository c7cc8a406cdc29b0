package jet.report;

import jet.JResource;

/**
 * A DB field in a cell (JetRptCrosstabCell) of a crosstab of the older form.
 */
public class JetRptCrosstabCellField extends JetRptDBField {

	public JetRptCrosstabCellField() {
	}

	/**
	 * Only the shown name differs; getInstancePrefix stays that of JetRptDBField.
	 */
	public String getPrefix() {
		return JResource.getMessage("CTCellField");
	}
}
