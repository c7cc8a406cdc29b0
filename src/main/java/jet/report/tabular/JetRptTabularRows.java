package jet.report.tabular;

import jet.report.JetRptContainer;

/**
 * The grid rows of a tabular (JetRptGridRow children), top to bottom.
 */
public class JetRptTabularRows extends JetRptContainer
{
	/**
	 * Its children are cast to JetRptGridRow by parseTabularFrame.
	 */
	public String getInstancePrefix()
	{
		return "TabularRows";
	}
}
