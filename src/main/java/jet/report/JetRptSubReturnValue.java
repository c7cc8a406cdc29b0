package jet.report;

/**
 * A value that a subreport hands back to the report that holds it: the sub column's value goes to
 * the main column. It is stored like the link conditions of the subreport, but the engine does
 * not filter the subreport by it.
 */
public class JetRptSubReturnValue extends JetRptSubLink
{
	public String getInstancePrefix()
	{
		// Overrides the inherited prefix, so instance names read SubReturnValue.
		return "SubReturnValue";
	}
}
