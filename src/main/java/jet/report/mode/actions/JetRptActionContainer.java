package jet.report.mode.actions;

import jet.report.JetRptContainer;

/**
 * Holds the actions of a report; the event items of its renderers refer to them.
 */
public class JetRptActionContainer extends JetRptContainer
{
	/**
	 * This is false for every action container, whatever it holds.
	 */
	public boolean canBeBrowse()
	{
		return false;
	}

	public String getInstancePrefix()
	{
		return "ActionContainer";
	}
}
