package jet.report.tabular;

import jet.report.JetRptContainer;

/**
 * The grid columns of a tabular (JetRptGridColumn children), left to right.
 */
public class JetRptTabularColumns extends JetRptContainer
{
	/**
	 * Its children are cast to JetRptGridColumn by parseTabularFrame.
	 */
	public String getInstancePrefix()
	{
		return "TabularColumns";
	}
}
