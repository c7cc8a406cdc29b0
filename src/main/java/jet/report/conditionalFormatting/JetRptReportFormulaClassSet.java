package jet.report.conditionalFormatting;

import jet.report.JetRptContainer;

/**
 * The Java formula classes (JetRptReportFormulaClass) defined in a report for its conditional
 * formats, as one child of the report.
 */
public class JetRptReportFormulaClassSet extends JetRptContainer {

	public JetRptReportFormulaClassSet() {
	}

	public String getInstancePrefix() {
		// Instance names of the formula class set start with this prefix.
		return "ReportFormulaClassSet";
	}
}
