package jet.rptservice.util;

import com.mirevo.util.JRLog;

import java.util.LinkedList;
import java.util.List;
import java.util.Stack;

import jet.controls.JetObject;
import jet.report.JetRptSubReport;
import jet.reportset.JetRptReport;
import jet.reportset.JetRptReportSet;
import jet.rptengine.JSubReportEngine;
import jet.rptservice.api.exception.JRScheduleException;
import jet.rptservice.engine.JSubRptSetEngine;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.util.TreeIterater;

public class SubReportCheckTool {
	private SubReportInfo rootInfo;

	/**
	 * check loop in subreport<br>
	 * if loop exists in subreport, an exception would be thrown.<br>
	 * 
	 * else, if the report has no subreport, return null; otherwise, return the root info holding the loaded
	 * subreports
	 * 
	 * @param report
	 *            the parent report
	 * @param prefix
	 *            the prefix for local template
	 * @param loader
	 *            the loader for load subreport
	 * @return the root info, or null if there is no subreport
	 * @throws JRScheduleException
	 */
	public SubReportInfo checkSubReportLoop(JetRptReport report, String prefix, ITemplateLoader loader)
			throws JRScheduleException {
		JRLog.trace(6, "Begin SubReport Loop check...");
		// Only the first level is checked here. Deeper levels are found recursively in
		// checkReports.
		JetRptSubReport[] subReports = collectSubReports(report);
		if (subReports == null || subReports.length == 0)
			return null;

		Stack stack = new Stack();
		report.getInstName();
		rootInfo = new SubReportInfo();

		checkReports(rootInfo, prefix, stack, subReports, loader);

		JRLog.trace(6, "End SubReport Loop check.");

		return rootInfo;
	}

	// get all subreports in the root report
	// put all the rootReport child sub-reports into info
	// load every report according to info, check the loop
	private void checkReports(SubReportInfo info, String prefix, Stack stack, JetRptSubReport[] subReports,
			ITemplateLoader loader) throws JRScheduleException {
		int subReportCount = subReports.length;
		for (int i = 0; i < subReportCount; i++) {
			JSubReportEngine subReportEngine = null;

			String subRsdId = subReports[i].reportSet.get();
			// The template name is always prefix plus the subreport's report-set id.
			String rsdName = prefix + subRsdId;
			boolean beReference = false;
			int subRsdIndexFilled = 0;
			int subReportRsdId = info.getRsdIndex();

			JetRptReportSet subRsd = null;
			if (loader instanceof SubRptLoader) {
				SubRptLoader rl = (SubRptLoader) loader;
				subRsd = rl.load(rootInfo, rsdName, subReportRsdId, subReports[i], beReference);
				subRsdIndexFilled = rl.getRSDIndex();
			} else if (loader instanceof SubRptDHTMLLoader) {
				SubRptDHTMLLoader rl = (SubRptDHTMLLoader) loader;
				subRsd = rl.load(rsdName);
			} else if (loader instanceof SubRptEngineLoader) {
				SubRptEngineLoader rl = (SubRptEngineLoader) loader;
				subReportEngine = rl.load(subReports[i]);
				if (subReportEngine != null) {
					subRsd = subReportEngine.getRptSetEngine().getReportSet();
				}
			}

			// A template that fails to load is skipped silently and is neither added as a child
			// nor recursed into.
			if (subRsd == null)
				continue;

			String rptId = subReports[i].report.get();
			// A blank report id or view id falls back to the current report or view of the loaded
			// set.
			if (rptId == null || rptId.trim().length() == 0)
				rptId = subRsd.getCurReportId();
			JetRptReport rpt = subRsd.getReport(rptId);
			String viewId = subReports[i].view.get();
			if (viewId == null || viewId.trim().length() == 0)
				viewId = rpt.getCurViewName();

			SubReportInfo childInfo = new SubReportInfo(subRsdId, rptId, viewId, rsdName, subRsd, subReports[i],
					beReference, subRsdIndexFilled);

			if (loader instanceof SubRptEngineLoader) {
				childInfo.setSubRptSetEngine((JSubRptSetEngine) subReportEngine.getRptSetEngine());
				childInfo.setSubRptViewEngine(subReportEngine);
			}

			// The child is attached before the loop check, so on a loop the tree is left partly
			// built when the exception is thrown.
			info.addChild(childInfo);

			// The stack holds the chain of SubReportInfo currently being descended. Meeting one of
			// them again means a subreport includes itself through that chain. Detection depends
			// on how SubReportInfo implements equals.
			boolean doesLoopExist = stack.contains(childInfo);
			if (doesLoopExist) {
				stack.clear();
				JRLog.error(1, "@@@@@@@@@  Loop exists between SubReports");
				throw new JRScheduleException(220045, new String[] { "Bad Template : Find SubReport Loop!!!" },
						null);
			}
			JetRptSubReport[] childSubReports = getSubReports(subRsd, rptId, viewId);
			// Push before recursing and pop after, so the stack always equals the current path
			// from the root.
			stack.push(childInfo);
			checkReports(childInfo, prefix, stack, childSubReports, loader);
			stack.pop();
		}
	}

	private JetRptSubReport[] getSubReports(JetRptReportSet subRsd, String rptId, String viewId) {
		JetRptReport rpt = subRsd.getReportView(rptId, viewId);
		JetRptSubReport[] subReports = collectSubReports(rpt);
		return subReports;
	}

	// add all SubReports of rpt into the list
	private JetRptSubReport[] collectSubReports(JetRptReport rpt) {
		List subReports = new LinkedList();
		TreeIterater iter = new TreeIterater(rpt, false);
		JetObject obj = (JetObject) iter.next();
		while (obj != null) {
			if (obj instanceof JetRptSubReport)
				subReports.add((JetRptSubReport) obj);
			obj = (JetObject) iter.next();
		}
		int count = subReports.size();
		// Returns an empty array, never null, when rpt holds no subreports.
		JetRptSubReport result[] = new JetRptSubReport[count];
		for (int j = 0; j < count; j++)
			result[j] = (JetRptSubReport) subReports.get(j);
		return result;
	}

	@Override
	public String toString() {
		return SubReportCheckTool.class.getSimpleName() + hashCode();
	}
}
