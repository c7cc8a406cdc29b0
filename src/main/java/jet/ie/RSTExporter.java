package jet.ie;

import java.util.Map;

import jet.JRStopEngineException;
import jet.datastream.Communicator;
import jet.util.JFieldValueNLSManager;

/**
 * Saves the results of report views into one result file (.rst): it is given the result of each
 * view, the names and display names of the reports, and the catalog path, then writes the file.
 */
public interface RSTExporter {
	void setCommunicators(String rsetName, String reportName, Communicator datastream) throws VersionException;

	void setNLSManager(String rsetName, String reportName, JFieldValueNLSManager manager);

	void setFileName(String name);

	/** Report name to a Vector of {view name, description, display name}. */
	void setReportInfos(Map mapInfo);

	/** Report name to a Vector holding {display name}. */
	void setReportAttachInfos(Map attachInfo);

	void setCatalogPath(String catalogPath);

	/** Whether the written file is zipped whole. */
	void zipRST(boolean isZipRst);

	void saveRSTFile() throws VersionException, JRStopEngineException;

	void clear();
}
