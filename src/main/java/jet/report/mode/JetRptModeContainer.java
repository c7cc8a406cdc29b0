package jet.report.mode;

import jet.report.JetRptContainer;

/**
 * Holds the modes of a report, which its objects refer to.
 */
public class JetRptModeContainer extends JetRptContainer {

	/**
	 * This is false for every mode container, whatever it holds.
	 */
	public boolean canBeBrowse() {
		return false;
	}

	public String getInstancePrefix() {
		return "ModeContainer";
	}
}
