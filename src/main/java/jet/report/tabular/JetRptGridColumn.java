package jet.report.tabular;

import jet.controls.JetNumber;
import jet.report.JetRptObject;

/**
 * A grid column of a tabular: its width in units.
 */
public class JetRptGridColumn extends JetRptObject
{
	public JetNumber columnWidth;

	public JetRptGridColumn()
	{
		// The width starts at 0; parseTabularFrame reads it as the GridColumn width.
		columnWidth = new JetNumber(this, "ColumnWidth", 0);
	}

	public String getInstancePrefix()
	{
		return "TabularGridColumn";
	}
}
