/*
 * Identifies a raw-data query by user, session, report, bv, data source name, query name and an
 * optional catalog key. Its equals and hashCode cover all seven, so equal objects hash alike.
 */
package jet.dataservice.api;

import com.mirevo.api.objectmanager.CatalogKey;

public class ShareInfo {
	private final String user;
	private final String session;
	private final String report;
	private final String bv;
	private final String dataSourceName;
	private final String queryName;
	/**
	 * The catalog key is not final; only the seven-argument constructor sets it, and otherwise it
	 * stays null.
	 */
	private CatalogKey catalogKey;

	public ShareInfo(CatalogKey catalogKey, String user, String session, String report, String bv, String dataSourceName, String queryName) {
		this(user, session, report, bv, dataSourceName, queryName);
		this.catalogKey = catalogKey;
	}

	/**
	 * None of the six strings is checked here; a null one makes hashCode and equals throw
	 * NullPointerException.
	 */
	public ShareInfo(String user, String session, String report, String bv, String dataSourceName, String queryName) {
		this.user = user;
		this.session = session;
		this.report = report;
		this.bv = bv;
		this.dataSourceName = dataSourceName;
		this.queryName = queryName;
	}

	public String getUser() {
		return user;
	}

	public String getSession() {
		return session;
	}

	public String getReport() {
		return report;
	}

	public String getBV() {
		return bv;
	}

	public String getDataSourceName() {
		return dataSourceName;
	}

	public String getQueryName() {
		return queryName;
	}

	public CatalogKey getCatalogKey() {
		return catalogKey;
	}

	@Override
	public int hashCode() {
		// Each string's hash is weighted by a distinct prime from 11 to 29, and int overflow
		// simply wraps. If every string hashed to 1, the code would be 11+13+17+19+23+29 = 112,
		// and a catalog key hashing to 1 would make it 143.
		int code = user.hashCode() * 11 + session.hashCode() * 13 + report.hashCode() * 17 + bv.hashCode() * 19 + dataSourceName.hashCode() * 23 + queryName.hashCode()
		* 29;
		if (catalogKey == null) {
			return code;
		}
		return code + catalogKey.hashCode() * 31;
	}

	@Override
	public boolean equals(Object object) {
		// instanceof also returns false for null.
		if (!(object instanceof ShareInfo)) {
			return false;
		}
		ShareInfo shareInfo = (ShareInfo) object;
		return (user.equals(shareInfo.user)) && (session.equals(shareInfo.session)) && (report.equals(shareInfo.report)) && (bv.equals(shareInfo.bv))
		&& (dataSourceName.equals(shareInfo.dataSourceName)) && (queryName.equals(shareInfo.queryName)) && catalogKeysEqual(catalogKey, shareInfo.catalogKey);
	}

	/**
	 * Two null keys count as equal, and a null key against a non-null one as unequal. This matches
	 * hashCode, which adds nothing for a null key.
	 */
	private boolean catalogKeysEqual(CatalogKey key1, CatalogKey key2) {
		if (key1 == null && key2 == null) {
			return true;
		}
		if (key1 == null && key2 != null) {
			return false;
		}
		if (key1 != null && key2 == null) {
			return false;
		}
		return key1.equals(key2);
	}
}
