package jet.universe;

import jet.universe.psql.RptPsqlQuery;

/**
 * The query a catalog builds for a chain of cascading parameters: it selects the distinct
 * values of the columns the levels of the chain are bound to, so that each level offers the
 * values that go with the levels chosen above it. It is kept out of the catalog's list of
 * queries.
 */
public class JetUParamBuildInUQuery extends JetUQuery {

	public JetUParamBuildInUQuery() {
		super();
	}

	/**
	 * The catalog passes names such as "~CascadingParameter@" plus the chain ID, built by
	 * JetUParameter.
	 */
	public JetUParamBuildInUQuery(String name, RptPsqlQuery psqlQuery) {
		super(name, psqlQuery);
	}

	public String getInstancePrefix() {
		return "ParamBuildInQuery";
	}
}
