package jet.rptservice.design;

/**
 * The structure result of an action on a report set: the results of its data sets and of its
 * report views.
 */
public class StructureRptSetRst {

	private StructureDataSetRst[] dataSetRsts;
	private StructureRptRst[] rptRsts;

	public StructureRptSetRst(StructureDataSetRst[] dataSetRsts, StructureRptRst[] rptRsts) {
		this.dataSetRsts = dataSetRsts;
		this.rptRsts = rptRsts;
	}

	public StructureDataSetRst[] getDataSetRsts() {
		return dataSetRsts;
	}

	/** Returns the result of the given report view, or null when the action did not touch it. */
	public StructureRptRst getRptRst(String rptName, String viewName) {
		// No report results at all reads the same as the view not being touched.
		if (rptRsts == null)
			return null;
		for (int i = 0; i < rptRsts.length; i++) {
			// Both names must match; a null argument never matches, and a stored result with a
			// null report name throws here.
			if (rptRsts[i].getRptName().equals(rptName) && rptRsts[i].getViewName().equals(viewName))
				return rptRsts[i];
		}
		return null;
	}
}
