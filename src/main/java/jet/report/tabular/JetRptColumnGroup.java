package jet.report.tabular;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetVector;
import jet.report.JetRptObject;

/**
 * A group of tabular cells whose columns stay together: the ids of its cells, as decimal strings,
 * and how the group breaks pages when the tabular runs across the page.
 */
public class JetRptColumnGroup extends JetRptObject
{
	public JetVector tCellNames;
	public JetBoolean onNewPage;
	public JetBoolean canCrossPage;
	public JetBoolean fillWholePage;

	public JetRptColumnGroup()
	{
		tCellNames = new JetVector(this, "TCellNames");
		onNewPage = new JetBoolean(this, "OnNewPage", false);
		canCrossPage = new JetBoolean(this, "CanCrossPage", false);
		fillWholePage = new JetBoolean(this, "FillWholePage", false);
	}

	public String getInstancePrefix()
	{
		return "TabularColumnGroup";
	}

	/**
	 * @return the ids of the cells of the group, in the order they are listed
	 */
	public int[] getContainTabularCellIds()
	{
		return toIds(tCellNames.get());
	}

	static int[] toIds(Vector names)
	{
		int[] ids = new int[names.size()];
		for (int i = 0; i < ids.length; i++) {
			// Each name is trimmed and read as a decimal integer, " 7 " giving 7. A name that is
			// no integer throws NumberFormatException, and an empty list gives an empty array.
			ids[i] = Integer.parseInt(names.elementAt(i).toString().trim());
		}
		return ids;
	}
}
