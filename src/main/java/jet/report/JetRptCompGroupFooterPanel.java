package jet.report;

/**
 * The group footer panel of a data object (JetRptQueryComponent) of the reports before version
 * 8; the upgrade turns it into a JetRptGroupFooterPanel with the same properties.
 */
public class JetRptCompGroupFooterPanel extends JetRptFooterPanel
{
	public JetRptCompGroupFooterPanel()
	{
		// Set after the superclass constructor, so it wins over any type set there.
		setObjectType(518);
	}

	public String getInstancePrefix()
	{
		return "CompGroupFooterPanel";
	}
}
