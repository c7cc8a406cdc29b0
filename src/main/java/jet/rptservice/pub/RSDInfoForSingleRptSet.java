package jet.rptservice.pub;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;

/**
 * What a saved result (RSD) holds for one of its report sets: the set, its report infos, the
 * names of its data sets, and for each data set its rows and how their columns bind to the
 * mapping names.
 */
public class RSDInfoForSingleRptSet {
	private final String rptSetName;
	private final JetRptReportSet rptSet;
	private final Map rptInfo;
	private final Vector dataSetNames;
	private final HashMap resultSets;
	private final HashMap bindInfo;

	public RSDInfoForSingleRptSet(String rptSetName, JetRptReportSet rptSet, Map rptInfo, Vector dataSetNames, HashMap resultSets, HashMap bindInfo) {
		// References are kept as given, not copied, so a caller's later change to these maps or
		// vector shows here.
		this.rptSetName = rptSetName;
		this.rptSet = rptSet;
		this.rptInfo = rptInfo;
		this.dataSetNames = dataSetNames;
		this.resultSets = resultSets;
		this.bindInfo = bindInfo;
	}

	/** Data set name to its String[][] of {mapping name, column name}; null when the set has no data set. */
	public Map getBindInfo() {
		// The map itself, not a copy.
		return bindInfo;
	}
}
