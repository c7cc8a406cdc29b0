package jet.report;

/**
 * The crosstab of the older template form: a data container whose children are its nodes, the
 * header and body cells (JetRptCrosstabCell) holding its fields. Templates of the current form
 * use JetRptCTCrossTab.
 */
public class JetRptCrosstab extends JetRptDataContainer {

	public JetRptCrosstab() {
	}

	public String getInstancePrefix() {
		return "Crosstab";
	}
}
