package jet.report;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;

/**
 * The name of the look (template) of a report. Its editor offers the names that the report panel
 * last handed over (JetRptReportPanel.changeTemplateEditor), shared by all such properties.
 */
public class JetTemplateProperty extends JetString
{
	/** the template names the editor offers */
	public static Vector templateNames = new Vector();

	public JetTemplateProperty(JetObject owner, String name)
	{
		super(owner, name);
	}

	public Vector getPropertyChoice()
	{
		// Returns the shared static vector itself, so any change to it changes the choices of
		// every template property.
		return templateNames;
	}
}
