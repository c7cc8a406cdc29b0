package jet.rptservice.design;

/**
 * What the design service tells of one report of a set at design time: its name, display name,
 * status (open or closed) and whether it is a bursting report.
 */
public class ReportInformation {

	private String rptName;
	private String rptDisplayName;
	private int status;
	private boolean burstingReport;

	/**
	 * Only the name is fixed; the display name, status and bursting flag are set afterwards.
	 */
	public ReportInformation(String rptName) {
		this.rptName = rptName;
	}

	public String getRptName() {
		return rptName;
	}

	public String getRptDisplayName() {
		return rptDisplayName;
	}

	public void setRptDisplayName(String rptDisplayName) {
		this.rptDisplayName = rptDisplayName;
	}

	public int getStatus() {
		return status;
	}

	/**
	 * Status stays 0, the int default, until this is called.
	 */
	public void setStatus(int status) {
		this.status = status;
	}

	public boolean isBurstingReport() {
		return burstingReport;
	}

	public void setBurstingReport(boolean burstingReport) {
		this.burstingReport = burstingReport;
	}
}
