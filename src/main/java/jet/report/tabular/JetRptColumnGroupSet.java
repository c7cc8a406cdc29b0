package jet.report.tabular;

import jet.report.JetRptContainer;

/**
 * The column groups of a tabular (JetRptColumnGroup children), left to right.
 */
public class JetRptColumnGroupSet extends JetRptContainer
{
	/**
	 * Its children are expected to be JetRptColumnGroup objects.
	 */
	public String getInstancePrefix()
	{
		return "TabularColumnGroupSet";
	}
}
