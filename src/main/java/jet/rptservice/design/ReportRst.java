package jet.rptservice.design;

import java.util.HashMap;
import java.util.Map;
import java.util.Vector;

import jet.dataengine.api.dbbuffer.JRecord;
import jet.datastream.Communicator;
import jet.rptservice.api.design.DesignService;

/**
 * Result of a report processed by the design service.
 */
public class ReportRst {


    /**
     * identification of report set.
     */
    private String reportId;

	/**
	 * report name in report design service.
	 */
	private String rptSheetName;

    private String viewName;

    private Throwable exception;

    private int errorCode;

    private DesignService designService;

    private JRecord curRecordForDetailReport;

    /**
     * Stays -1 until setIndex is called from within this package.
     */
    private int index = -1;
    
    private HashMap dataContainerNames;
    
	public ReportRst(String reportId, String rptSheetName, String viewName, int errorCode,
			Throwable e, DesignService designService) {
		this.reportId = reportId;
		this.rptSheetName = rptSheetName;
		this.viewName = viewName;
		this.errorCode = errorCode;
		this.exception = e;
		this.designService = designService;
	}

    public ReportRst(String reportId, String rptSheetName, String viewName, int errorCode,
                     Throwable e, DesignService designService, JRecord curRecordForDetailReport) {
		// Delegates to the base constructor so the detail-report record is the only extra state;
		// with the other constructor it stays null.
		this(reportId, rptSheetName, viewName, errorCode, e, designService);
        this.curRecordForDetailReport = curRecordForDetailReport;
    }

    public String getReportId() {
        return reportId;
    }

	public String getRptSheetName() {
		return rptSheetName;
	}

    /**
     * get exception generated in the process.
     * @return exception
     */
    public Throwable getException() {
        return exception;
    }

    /**
     * get errorCode, if errorCode!=0, means some error occur in the process,
     * otherwise, ok.
     * @return errorCode
     */
    public int getErrorCode() {
        return errorCode;
    }

    /**
     * get communicator of the report from the design service,
     * or null if an error occurred.
     */
    public Communicator getCommunicator() {
		if (errorCode != 0) {
			return null;
		} else {
            // Only reached when errorCode is 0, so designService is expected to be non-null for a
            // successful result; the lookup is by both the report set id and the sheet name.
            return designService.getCommunicator(reportId, rptSheetName);
		}

	}
	/**
	 * Add a data container name for the given column, if not yet present.
	 * @param columnName
	 * @param dcName
	 */
	public void setDataContainerNameForDrillPath(String columnName, String dcName) {
		if (dataContainerNames==null)
			dataContainerNames=new HashMap();
		
		// The stored array is rebuilt on each add rather than appended to, so arrays handed out
		// earlier through getDataContainerNamesForDrillPath keep their old contents.
		String[] tmpDcNames=dataContainerNames.containsKey(columnName)?(String[])dataContainerNames.get(columnName):new String[0];
		Vector vc=new Vector();
		for (int i=0;i<tmpDcNames.length;i++)
			vc.addElement(tmpDcNames[i]);
		// Duplicates are ignored: adding the same container name twice for a column leaves the map
		// unchanged, and a new array is only stored when a name is really added.
		if (!vc.contains(dcName)) {
			vc.addElement(dcName);
			dataContainerNames.put(columnName, vc.toArray(new String[vc.size()]));
		}
	}
	/**
	 * Return data container names by column name.
	 * @return
	 */
	public Map getDataContainerNamesForDrillPath() {
		// Returns the live map, or null until the first container name has been added; callers
		// must handle null.
		return dataContainerNames;
	}

	/**
	 * get current record for detail report.
	 * @return
	 */
	public JRecord getCurRecordForDetailReport() {
		return curRecordForDetailReport;
	}

	/**
	 * set Index
	 * @param index
	 */
	void setIndex(int index){
		this.index = index;
	}

	/**
	 * @return
	 */
	int getIndex() {
		return this.index;
	}

	/**
	 * get result info
	 * @return
	 */
	@Override
	public String toString() {
		return (new StringBuffer().
				append("rptSetId: " + reportId + "\n").
				append("rptName: " + rptSheetName + "\n").
				append("viewName: " + viewName + "\n").
				append("errorCode: " + errorCode + "\n").
				append((exception == null) ? "no exception\n" : ("exception: " + exception + "\n")).
				append("designService: " + designService + "\n").
				append("curRecordForDetailReport: " + curRecordForDetailReport)).
				toString();
	}
}
