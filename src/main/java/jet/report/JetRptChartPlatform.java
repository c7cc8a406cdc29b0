package jet.report;

import jet.controls.JetBoolean;
import jet.controls.JetString;

/**
 * A chart of a report made before version 8: its definition (a ChartDefine), its link and its
 * parts, the coordinate paper (JetRptChartCoordinatepaper for 3D, JetRptChart2DCoordinatepaper
 * for 2D) among its children. Opening such a report turns it into a jet.report.chart
 * JetRptChartPlatform.
 */
public class JetRptChartPlatform extends JetRptRectangle
{
	public JetChartProperty chartDefine;
	public JetString hyperlink;
	public JetBoolean showLegend;

	public JetRptChartPlatform()
	{
		chartDefine = new JetChartProperty(this, "ChartDefine");
		hyperlink = new JetString(this, "HyperLink");
		// The legend is shown unless it is turned off.
		showLegend = new JetBoolean(this, "ShowLegend", true);
	}

	/**
	 * @return the paper among the children, or null
	 */
	public JRObjectTemplate getCoordinatePaper()
	{
		// Returns the first paper of either kind. The 3D and 2D papers share no type below
		// JRObjectTemplate, so both are tested.
		for (int i = 0; i < getChildren().size(); i++) {
			Object child = getChildren().get(i);
			if (child instanceof JetRptChartCoordinatepaper || child instanceof JetRptChart2DCoordinatepaper)
				return (JRObjectTemplate) child;
		}
		return null;
	}

	public boolean canBeBrowse()
	{
		return false;
	}

	public String getInstancePrefix()
	{
		return "ChartPlatform";
	}
}
