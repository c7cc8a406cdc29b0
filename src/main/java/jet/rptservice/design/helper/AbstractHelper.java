package jet.rptservice.design.helper;

import jet.reportset.JetRptReport;
import jet.rptengine.JReportEngine;
import jet.rptservice.engine.JRptSetEngine;
import jet.rptservice.engine.infocenter.ReportViewCenter;
import jet.rptservice.exception.JRSInvalidParameterException;

/**
 * The base of the design service helpers: holds the main report set engine the helper works on,
 * and finds the report view centers that report names and engine keywords point to.
 */
public abstract class AbstractHelper {

	/** the main report set engine */
	protected JRptSetEngine mainRptSetEngine;

	/**
	 * Returns the view center of the report's current view in the main report set.
	 * 
	 * @param rptName report name
	 * @throws JRSInvalidParameterException when the report set holds no such report
	 */
	protected ReportViewCenter getRptViewCenter(String rptName) throws JRSInvalidParameterException {
		// Only the report's current view is looked up; this method reaches no other view of it.
		JetRptReport report = mainRptSetEngine.getReport(rptName);
		if (report == null)
			throw new JRSInvalidParameterException(250004, new String[] {rptName}, null);
		return mainRptSetEngine.getReportSetCenter().getReportViewCenter(rptName, report.getCurViewName());
	}

	/**
	 * Returns the view center of the engine with the given keyword: the view's own engine, or one
	 * of its sub report engines.
	 * 
	 * @throws JRSInvalidParameterException when no engine has the keyword
	 */
	protected static ReportViewCenter getRptViewCenter(ReportViewCenter viewCenter, String engineKeyword)
		throws JRSInvalidParameterException {
		// A null engine means no engine of the view or of its sub reports has the keyword.
		JReportEngine reportEngine = viewCenter.getRptViewEngine(engineKeyword);
		if (reportEngine == null)
			throw new JRSInvalidParameterException(220026, new String[] {engineKeyword}, null);
		return reportEngine.getReportViewCenter();
	}

	/**
	 * Returns the key an engine's result takes in the result maps: the engine keyword, or "0"
	 * (the main report view) when there is none.
	 */
	protected static String getKeyOfEngineKeyword(String engineKeyword) {
		// Example: null and "" both give "0", so they share one key with the main view; "sub1"
		// stays "sub1".
		if (engineKeyword == null || engineKeyword.length() == 0)
			return String.valueOf(0);
		return engineKeyword;
	}
}
