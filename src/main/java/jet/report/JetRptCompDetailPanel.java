package jet.report;

/**
 * The detail panel of a data object (JetRptQueryComponent) of the reports before version 8; the
 * upgrade turns it into a JetRptDetailPanel with the same properties.
 */
public class JetRptCompDetailPanel extends JetRptDetailPanel
{
	/**
	 * Its own prefix keeps the old panel apart from JetRptDetailPanel.
	 */
	public String getInstancePrefix()
	{
		return "CompDetailPanel";
	}
}
