package jet.ie;

import java.sql.SQLException;
import java.util.Hashtable;
import java.util.Map;
import java.util.Vector;

import jet.reportset.JetRptReportSet;

/**
 * The sections of a result set file before version 131073 in the form the later loaders hand
 * out: for each report set index its report infos, data set names and report set, and the bind
 * infos of each data set. The loaders of this program refuse such files when they open them (their
 * layout is not described here), so only content already converted is held.
 */
public class UpgradeToV8RsdUtil {
	/**
	 * Keyed by the report set index as an Integer. bindInfos is keyed by the string "index_name".
	 */
	private final Hashtable rptInfos;
	private final Hashtable dataSetInfos;
	private final Hashtable bindInfos;
	private final Hashtable reportSets;

	public UpgradeToV8RsdUtil(Hashtable rptInfos, Hashtable dataSetInfos, Hashtable bindInfos, Hashtable reportSets) {
		this.rptInfos = rptInfos;
		this.dataSetInfos = dataSetInfos;
		this.bindInfos = bindInfos;
		this.reportSets = reportSets;
	}

	public Map getReportInfo(int index) throws VersionException {
		// Null when the index has no entry.
		return (Map) rptInfos.get(Integer.valueOf(index));
	}

	public Vector getDataSetInfo(int index) throws VersionException {
		return (Vector) dataSetInfos.get(Integer.valueOf(index));
	}

	/** The bind info of a data set, under the key RSDTools.getKey gives. */
	public String[][] getBindInfo(int index, String name) throws SQLException {
		// For index 2 and data set "ds" the key is "2_ds". The table must have been filled with
		// the same keys.
		return (String[][]) bindInfos.get(index + "_" + name);
	}

	public JetRptReportSet getReportSet(int index) throws VersionException {
		return (JetRptReportSet) reportSets.get(Integer.valueOf(index));
	}
}
