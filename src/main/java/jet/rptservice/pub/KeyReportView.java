package jet.rptservice.pub;

/**
 * A view of a report, as the key it is kept under: two keys of the same report and view names
 * are equal.
 */
public class KeyReportView {
	private final String rptName;
	private final String viewName;

	public KeyReportView(String rptName, String viewName) {
		this.rptName = rptName;
		this.viewName = viewName;
	}

	public String getRptName() {
		return rptName;
	}

	public String getViewName() {
		return viewName;
	}

	public boolean equals(Object obj) {
		if (!(obj instanceof KeyReportView)) {
			return false;
		}
		KeyReportView other = (KeyReportView) obj;
		return same(rptName, other.rptName) && same(viewName, other.viewName);
	}

	/**
	 * Also used by KeyDataSourceQuery: null matches only null.
	 */
	static boolean same(String a, String b) {
		return a == null ? b == null : a.equals(b);
	}

	/**
	 * ("A", null) gives 65*31+0 = 2015, and a null view name adds 0.
	 */
	public int hashCode() {
		return (rptName == null ? 0 : rptName.hashCode()) * 31 + (viewName == null ? 0 : viewName.hashCode());
	}

	public String toString() {
		return rptName + "/" + viewName;
	}
}
