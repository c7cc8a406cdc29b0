package jet.rptengine;

import jet.util.ReportEngineInfo;

/**
 * An engine that can describe its own state (threads, stream engine, export) for monitoring.
 */
public interface EngineInfo {

	/**
	 * Fills the given holder with this engine's name, threads, stream and export details.
	 */
	public void getReportEngineInfo(ReportEngineInfo info);
}
