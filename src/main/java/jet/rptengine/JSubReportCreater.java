/*
 * Holds fields for sub-report creation, including a depth limit of 16. createSubReport ignores its
 * arguments and returns null, so callers get no result object from it.
 */
package jet.rptengine;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.DSContainable;
import jet.datastream.JRObjectResult;
import jet.exception.UserException;
import jet.report.JetRptSubReport;

class JSubReportCreater{ 

    final char depthLimit = 16;
    private JReportEngine reportEngine;
    private JSubReportEngine subReportEngine;
    private int index;
    private JCommunicator jCommunicator;
	private Object extra = null;	
	private boolean started = false;

	final JRObjectResult createSubReport(JReportEngine reportEngine,
			JetRptSubReport subReport, JRecord record, 
			Object parentInst, DSContainable parent) throws UserException {
		return null;
	}
}
