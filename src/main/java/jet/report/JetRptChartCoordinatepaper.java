package jet.report;

import jet.controls.JetString;

/**
 * The paper of a 3D chart of a report made before version 8, with the font faces of its axes
 * and hints.
 */
public class JetRptChartCoordinatepaper extends JRObjectTemplate
{
	public JetString axisXFontFace;
	public JetString axisYFontFace;
	public JetString axisZFontFace;
	public JetString hintFontFace;

	public JetRptChartCoordinatepaper()
	{
		// These defaults match the 2D paper: Dialog for every axis and for the hints.
		axisXFontFace = new JetString(this, "AxisXFontFace", "Dialog");
		axisYFontFace = new JetString(this, "AxisYFontFace", "Dialog");
		axisZFontFace = new JetString(this, "AxisZFontFace", "Dialog");
		hintFontFace = new JetString(this, "HintFontFace", "Dialog");
	}

	/**
	 * Like the 2D paper, this paper is not browsable.
	 */
	public boolean canBeBrowse()
	{
		return false;
	}

	public String getInstancePrefix()
	{
		return "ChartCoordinatepaper";
	}
}
