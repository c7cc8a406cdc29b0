package jet.bean;

import jet.JRStopEngineException;
import jet.dataengine.api.DataBlock;
import jet.exception.EngingPreinitException;
import jet.rptservice.api.exception.JRScheduleException;

/**
 * The engine of a report set: it prepares the reports of the set, hands out the engine of each,
 * and saves the results.
 */
public interface ReportSetEngineAPI {
	/**
	 * Prepares every named report of the set, and the RST and RSD files each is saved to with its
	 * zip flag.
	 */
	void initReportSetEngine(String[] reportNames, String[] rstFilenames, boolean[] zipFlags, String[] rsdFilenames, boolean[] zipFlagsRsd, String plsRsdFileName, boolean zipPlsRsd) throws EngingPreinitException, JRScheduleException;
	boolean savePLSReportsetResult();
	/**
	 * Prepares the set for bursting: one report is run once per data block in rptBlocks.
	 */
	void initBurstingReportSetEngine(String burstingPageName, String[] rstFileNames, boolean[] zipFlags, String[] rsdFileNames, boolean[] zipFlagsRsd, String[] childNames, DataBlock[] rptBlocks, boolean retempalte) throws EngingPreinitException, JRScheduleException, JRStopEngineException;
	/**
	 * Returns the engine prepared by initBurstingReportSetEngine.
	 */
	ReportEngineAPI getBurstingReportEngineAPI() throws JRScheduleException;
	/**
	 * Failures to find or prepare the named report come as JRScheduleException.
	 */
	ReportEngineAPI getReportEngineAPI(String rptName) throws JRScheduleException;
	boolean saveRST() throws Exception;
	boolean saveRSD() throws Exception;
	/**
	 * Releases the set engine and the engines it handed out.
	 */
	void free();
}
