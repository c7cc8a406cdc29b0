package jet.report;

/**
 * The footer panel of a data object (JetRptQueryComponent) of the reports before version 8, a
 * report footer of the data object's own; the upgrade turns it into a section footer with the
 * same properties.
 */
public class JetRptCompFooterPanel extends JetRptFooterPanel
{
	public JetRptCompFooterPanel()
	{
		// Runs after the superclass constructor, so this type overrides any type set there.
		setObjectType(516);
	}

	public String getInstancePrefix()
	{
		return "CompFooterPanel";
	}
}
