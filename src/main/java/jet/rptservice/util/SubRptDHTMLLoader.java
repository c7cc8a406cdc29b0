/*
 * Loads subreport report sets by name against a fixed universe.
 */
package jet.rptservice.util;

import com.mirevo.util.JRLog;

import jet.reportset.JetRptReportSet;
import jet.universe.JetUUniverse;

public class SubRptDHTMLLoader implements ITemplateLoader {
	private JetUUniverse universe;
	private String lastLoaded;

	public SubRptDHTMLLoader(JetUUniverse universe) {
		this.universe = universe;
	}

	public JetRptReportSet load(String rsdId) {
		JetRptReportSet rsd = null;
		try {
			rsd = ReportTools.loadReportSet(rsdId, "", false, universe);
		} catch (Exception e) {
			JRLog.error(2, "@@@@@@@failed to load subreport template: "
					+ rsdId + " .this template may not exist");
		}
		return rsd;
	}
}
