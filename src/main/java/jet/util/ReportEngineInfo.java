/*
 * Collects what the setters give it and prints it as one text, with one line per thread and then
 * the stream and export infos, if set.
 */
package jet.util;

/**
 * The state of one report engine: its name, its threads, its stream engine and its export.
 */
public class ReportEngineInfo {
	int engineID;
	String engineName;
	Thread[] threads = null;
	StreamEngineInfo streamEngineInfo = null;
	ExportEngineInfo exportEngineInfo = null;

	public void setEngineID(int engineID) {this.engineID = engineID;}
	public void setEngineName(String engineName) {this.engineName = engineName;}
	public void setAllThreads(Thread[] threads) {this.threads = threads;}
	public void setStreamEngineInfo(StreamEngineInfo info) {this.streamEngineInfo = info;}
	public void setExportEngineInfo(ExportEngineInfo info) {this.exportEngineInfo = info;}

	@Override
	public String toString() {
		StringBuffer buf = new StringBuffer("ReportEngine ").append(engineName).append(" (id ").append(engineID).append(')');
		for (int i = 0; threads != null && i < threads.length; i++) {
			buf.append("\n\tThread: ").append(threads[i]);
		}
		if (streamEngineInfo != null) {
			// The stream info's text may span lines. Each line is indented so that it lies under
			// this engine.
			buf.append("\n\t").append(streamEngineInfo.toString().replace("\n", "\n\t"));
		}
		if (exportEngineInfo != null) {
			buf.append("\n\t").append(exportEngineInfo);
		}
		return buf.toString();
	}
}
