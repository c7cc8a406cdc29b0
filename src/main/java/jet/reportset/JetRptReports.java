package jet.reportset;

import java.util.Vector;

import jet.report.JetRptContainer;
import jet.report.JetRptView;

/**
 * The reports of a report set, in order, as one child of the set.
 */
public class JetRptReports extends JetRptContainer {

	public JetRptReports() {
	}

	public String getInstancePrefix() {
		return "Reports";
	}

	/**
	 * @return the report of the given instance name, or null
	 */
	public JetRptReport getReport(String name) {
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			JetRptReport report = (JetRptReport) children.elementAt(i);
			if (report.getInstName().equals(name))
				return report;
		}
		return null;
	}

	public String[] getAllReportsName() {
		return names(false, false);
	}

	public String[] getAllReportsDisplayName() {
		return names(false, true);
	}

	/** @return the names of the reports that are open */
	public String[] getOpenedRptNames() {
		return names(true, false);
	}

	public String[] getOpenedRptDisplayNames() {
		return names(true, true);
	}

	/**
	 * The instance or display names of the reports, of the open ones only when openOnly is set.
	 * A report without a display name shows its instance name.
	 */
	private String[] names(boolean openOnly, boolean display) {
		Vector children = getChildren();
		Vector names = new Vector(children.size());
		for (int i = 0; i < children.size(); i++) {
			JetRptReport report = (JetRptReport) children.elementAt(i);
			// Any status other than OPEN leaves the report out.
			if (openOnly && report.getStatus() != JetRptView.OPEN)
				continue;
			// The instance name stands in when the display name is null or empty, so no entry is
			// ever blank.
			String name = display ? report.getDisplayName() : null;
			if (name == null || name.length() == 0)
				name = report.getInstName();
			names.addElement(name);
		}
		// The reports keep their order in the result.
		String[] result = new String[names.size()];
		names.copyInto(result);
		return result;
	}
}
