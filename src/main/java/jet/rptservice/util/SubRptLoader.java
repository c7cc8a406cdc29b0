package jet.rptservice.util;

import jet.report.JetRptSubReport;
import jet.reportset.JetRptReportSet;
import jet.rptservice.engine.infocenter.SubReportInfo;
import jet.rptservice.pub.RSDInfo;

/**
 * Finds the report sets of sub-reports among those a result file holds, by name, and tells the
 * index of the last one found.
 */
public class SubRptLoader implements ITemplateLoader {
	private RSDInfo rsdInfo;
	private int rsdIndex = -1;

	public SubRptLoader(RSDInfo rsdInfo) {
		this.rsdInfo = rsdInfo;
	}

	/**
	 * @param root the root of the sub-report tree walked
	 * @param rsdName the name (with or without a path) of the sub-report's report set
	 * @param parentRsdIndex the index of the report set that holds the sub-report
	 * @param subReport the sub-report
	 * @param beReference whether the sub-report shares the run of another one
	 * @return the report set, or null when the result file holds none of that name
	 */
	public JetRptReportSet load(SubReportInfo root, String rsdName, int parentRsdIndex, JetRptSubReport subReport,
			boolean beReference) {
		// Reset first, so a miss leaves getRSDIndex at -1 instead of an earlier find's index.
		rsdIndex = -1;
		String[] names = rsdInfo.getRptSetNames();
		String name = Tools.getFileNameWithoutPath(rsdName);
		for (int i = 0; names != null && i < names.length; i++) {
			// Skips the parent's own set, so a sub-report never resolves to the set that holds it.
			// A full-name match or a bare file-name match both count, so "a/b.cls" matches
			// "b.cls". The first matching index wins.
			if (i != parentRsdIndex && names[i] != null
					&& (names[i].equals(rsdName) || Tools.getFileNameWithoutPath(names[i]).equals(name))) {
				rsdIndex = i;
				return rsdInfo.getRptSet(i);
			}
		}
		return null;
	}

	/** @return the index of the report set last found, or -1 */
	public int getRSDIndex() {
		return rsdIndex;
	}
}
