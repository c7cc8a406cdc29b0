package jet.universe;

import jet.universe.psql.RptPsqlQuery;

/**
 * A catalog query made on demand, for a data set that the user builds from a business view
 * rather than picks from the catalog's queries. It is a query in all else.
 */
public class JetUDemandQuery extends JetUQuery {

	public JetUDemandQuery() {
		super();
	}

	/**
	 * The query is named by name and built from psqlQuery, like any catalog query.
	 */
	public JetUDemandQuery(String name, RptPsqlQuery psqlQuery) {
		super(name, psqlQuery);
	}

	public String getInstancePrefix() {
		return "DemandQuery";
	}
}
