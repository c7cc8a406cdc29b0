package jet.report;

import jet.controls.JetString;

/**
 * The paper of a 2D chart of a report made before version 8, with the font faces of its axes
 * (X, primary and secondary Y) and hints.
 */
public class JetRptChart2DCoordinatepaper extends JRObjectTemplate
{
	public JetString axisXFontFace;
	public JetString axisY1FontFace;
	public JetString axisY2FontFace;
	public JetString hintFontFace;

	public JetRptChart2DCoordinatepaper()
	{
		// Each face defaults to Dialog, a logical font that Java maps to a real font on every
		// platform.
		axisXFontFace = new JetString(this, "AxisXFontFace", "Dialog");
		axisY1FontFace = new JetString(this, "AxisY1FontFace", "Dialog");
		axisY2FontFace = new JetString(this, "AxisY2FontFace", "Dialog");
		hintFontFace = new JetString(this, "HintFontFace", "Dialog");
	}

	/**
	 * Not browsable, like the chart platform that holds it.
	 */
	public boolean canBeBrowse()
	{
		return false;
	}

	public String getInstancePrefix()
	{
		return "Chart2DCoordinatepaper";
	}
}
