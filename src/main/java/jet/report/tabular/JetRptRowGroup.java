package jet.report.tabular;

import jet.controls.JetBoolean;
import jet.controls.JetVector;
import jet.report.JetRptObject;

/**
 * A group of tabular cells whose rows stay together: the ids of its cells, as decimal strings, and
 * how the group breaks pages when the tabular runs down the page.
 */
public class JetRptRowGroup extends JetRptObject
{
	public JetVector tCellNames;
	public JetBoolean onNewPage;
	public JetBoolean canCrossPage;
	public JetBoolean fillWholePage;

	public JetRptRowGroup()
	{
		tCellNames = new JetVector(this, "TCellNames");
		onNewPage = new JetBoolean(this, "OnNewPage", false);
		canCrossPage = new JetBoolean(this, "CanCrossPage", false);
		fillWholePage = new JetBoolean(this, "FillWholePage", false);
	}

	public String getInstancePrefix()
	{
		return "TabularRowGroup";
	}

	/**
	 * @return the ids of the cells of the group, in the order they are listed
	 */
	public int[] getContainTabularCellIds()
	{
		// Uses the parsing of JetRptColumnGroup, so row groups and column groups read their ids
		// alike and fail alike on a name that is no integer.
		return JetRptColumnGroup.toIds(tCellNames.get());
	}
}
