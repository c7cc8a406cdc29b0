package jet.rptservice.design;

/**
 * The structure result of one report view of an action: the results of its components.
 */
public class StructureRptRst {

	private String rptName;
	private String viewName;
	private StructureCompRst[] compRsts;

	public StructureRptRst(String rptName, String viewName, StructureCompRst[] compRsts) {
		this.rptName = rptName;
		this.viewName = viewName;
		this.compRsts = compRsts;
	}

	public String getRptName() {
		return rptName;
	}

	public String getViewName() {
		return viewName;
	}

	public StructureCompRst[] getCompRsts() {
		// The stored array itself is returned, so a caller's change to it shows here.
		return compRsts;
	}
}
