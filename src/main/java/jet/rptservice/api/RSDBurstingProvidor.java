package jet.rptservice.api;

import jet.universe.JetUUniverse;

/**
 * A bursting result that a run takes in from its caller: the catalog, and the report sets with
 * their rows.
 */
public interface RSDBurstingProvidor {
	CatalogProvidor getCatalogProvidor();

	String[] getReportSetNames();

	/**
	 * Takes an index, not a name, of a report set of the result.
	 */
	ReportSetEnv getReportSetEnv(int index);

	/** Hands out the catalog of the result. */
	interface CatalogProvidor {
		JetUUniverse getCatalog();
	}
}
