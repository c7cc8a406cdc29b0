package jet.report;

/**
 * Holds the built-in filter controls of a report: JetRptFilterControl children that filter the
 * report's data containers without being placed on a page.
 */
public class JetRptBnFilterCtrlContainer extends JetRptContainer
{
	public String getInstancePrefix()
	{
		// A fixed text, where other objects localize their prefix through JResource.
		return "BuildInFilterControls";
	}
}
