package jet.report;

import guitools.toolkit.Unit;

import jet.controls.JetReferences;

/**
 * A column of a JetRptTable: a band across the table that holds the report objects it refers to
 * (Refers). The table lays the columns out side by side and the referred objects inside them.
 */
public class JetRptColumn extends JRObjectTemplate
{
	/** the gap, in units, between the edges of a column and the objects it holds */
	public static final int PADDING = Unit.convertPixelToUnit(2);

	/**
	 * The objects the column holds are reached through this reference list.
	 */
	public JetReferences refers;

	public JetRptColumn()
	{
		super();
		refers = new JetReferences(this, "Refers");
	}

	public String getInstancePrefix()
	{
		return "Column";
	}
}
