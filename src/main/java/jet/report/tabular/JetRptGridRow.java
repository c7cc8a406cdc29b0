package jet.report.tabular;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

/**
 * A grid row of a tabular: its height in units.
 */
public class JetRptGridRow extends JetRptObject
{
	public JetNumber rowHeight;

	public JetRptGridRow()
	{
		// The height starts at 0; parseTabularFrame reads it as the GridRow height.
		rowHeight = new JetNumber(this, "RowHeight", 0);
	}

	public String getInstancePrefix()
	{
		return "TabularGridRow";
	}
}
