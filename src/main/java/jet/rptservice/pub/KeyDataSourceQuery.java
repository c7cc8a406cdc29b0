package jet.rptservice.pub;

/**
 * A query of a data source of the catalog, as the key it is kept under: two keys of the same
 * data source and query names are equal.
 */
public class KeyDataSourceQuery {
	private final String dataSourceName;
	private final String queryName;

	public KeyDataSourceQuery(String dataSourceName, String queryName) {
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	/**
	 * A null obj fails instanceof and gives false. A null name matches only null.
	 */
	public boolean equals(Object obj) {
		if (!(obj instanceof KeyDataSourceQuery)) {
			return false;
		}
		KeyDataSourceQuery other = (KeyDataSourceQuery) obj;
		return KeyReportView.same(dataSourceName, other.dataSourceName) && KeyReportView.same(queryName, other.queryName);
	}

	public int hashCode() {
		// Order matters: ("A","B") gives 65*31+66 = 2081, while ("B","A") gives 66*31+65 = 2111.
		return (dataSourceName == null ? 0 : dataSourceName.hashCode()) * 31 + (queryName == null ? 0 : queryName.hashCode());
	}

	public String toString() {
		return dataSourceName + "." + queryName;
	}
}
