package jet.crosstab;

/**
 * The definition of a crosstab: its column header levels, its row header levels (outermost
 * first), its aggregations, and what the grand totals of the two axes are called.
 */
public interface CTCrossTabDef {

	/**
	 * Outermost level first; an empty array leaves only the grand total on that axis.
	 */
	CTHdrDef[] getColDefs();

	CTHdrDef[] getRowDefs();

	/** the aggregations, in the order of their index */
	CTAggDef[] getAggDefs();

	/** the description of the grand total of the column axis */
	Object getXTotalDesc();

	/** the description of the grand total of the row axis */
	Object getYTotalDesc();
}
