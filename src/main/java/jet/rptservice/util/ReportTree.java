package jet.rptservice.util;

/**
 * A report of a run with the sub reports it holds, each known by the key of its engine.
 */
public class ReportTree {
	/**
	 * Fixed at construction; the key and sub reports can change later through their setters.
	 */
	private final String title;
	/**
	 * Null until setKey runs; it is the key under which this node's figures sit in the runtime
	 * info's node table.
	 */
	private String key;
	private ReportTree[] subReports;

	public ReportTree(String title) {
		this.title = title;
	}

	public String getTitle() {
		return title;
	}

	/** The engine key of the report, under which its run figures are kept. */
	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	/** The sub reports; null for a report that holds none. */
	public ReportTree[] getSubReports() {
		return subReports;
	}

	public void setSubReports(ReportTree[] subReports) {
		this.subReports = subReports;
	}
}
