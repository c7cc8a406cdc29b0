package jet.rptservice.util;

import jet.report.JetRptSubReport;
import jet.rptengine.JReportEngine;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.exception.JRSubReportMissedException;

/**
 * Finds the report sets of sub-reports among the engines a running view has made for them.
 */
public class SubRptEngineLoader implements ITemplateLoader {
	private JReportEngine viewEngine;

	/**
	 * @param viewEngine the engine of the view whose sub-reports are walked
	 */
	public SubRptEngineLoader(JReportEngine viewEngine) {
		this.viewEngine = viewEngine;
	}

	/**
	 * @return the engine that runs the sub-report, shared or its own
	 * @throws JRSubReportMissedException when the view made no engine for it
	 */
	public JSubReportEngine load(JetRptSubReport subReport) throws JRSubReportMissedException {
		// Delegates to the view engine. A sub-report the view made no engine for raises
		// JRSubReportMissedException, which passes to the caller unhandled.
		return viewEngine.getSubReportEngine(subReport);
	}
}
