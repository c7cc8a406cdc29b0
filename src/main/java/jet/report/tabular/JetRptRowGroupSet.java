package jet.report.tabular;

import jet.report.JetRptContainer;

/**
 * The row groups of a tabular (JetRptRowGroup children), top to bottom.
 */
public class JetRptRowGroupSet extends JetRptContainer
{
	/**
	 * Its children are expected to be JetRptRowGroup objects.
	 */
	public String getInstancePrefix()
	{
		return "TabularRowGroupSet";
	}
}
