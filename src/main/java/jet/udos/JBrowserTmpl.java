package jet.udos;

import jet.controls.JetFont;
import jet.report.JRObjectTemplate;

/**
 * Design-time template for the browser object, which shows a web page in the report. Its text
 * takes the font of its fontFace property.
 */
public class JBrowserTmpl extends JRObjectTemplate
{
	public JetFont fontFace;

	public JBrowserTmpl()
	{
		super();
		// Created in the constructor, so each template has its own fontFace property.
		fontFace = new JetFont(this, "fontFace");
	}

	public String getInstancePrefix()
	{
		return "Browser";
	}
}
