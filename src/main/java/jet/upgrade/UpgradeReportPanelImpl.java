/*
 * Upgrades a report panel by running the inherited version-8 upgrade on it and returning the
 * result as a report set.
 */
package jet.upgrade;

import jet.report.JetRptObject;
import jet.report.JetRptReportPanel;
import jet.reportset.JetRptReportSet;

public class UpgradeReportPanelImpl extends UpgradeRptToV8Impl implements
		UpgradeRpt {

	@Override
	public JetRptObject upgrade (JetRptObject newObj) {
		return upgradePanel ((JetRptReportPanel) newObj);
	}

	private JetRptReportSet upgradePanel (JetRptReportPanel panel) {
		return (JetRptReportSet) super.upgrade (panel);
	}
}
