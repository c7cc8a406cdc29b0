/*
 * Finds the parameter names used by a query, choosing which where clause to parse from the engine
 * environment and handing it to ParseParametersForQuery. The constructor flag is passed straight
 * through to the parser.
 */
package jet.rptservice.util;

import jet.dataengine.api.DSException;
import jet.rptservice.api.EngineEnv;
import jet.rptservice.api.IQueryParameterProvider;
import jet.universe.JetUUniverse;
import jet.universe.tools.ParseParametersForQuery;

public class QueryParameterProvider implements IQueryParameterProvider {
	EngineEnv env = null;
	private boolean getParameterNamesInQuery = false;

	public QueryParameterProvider(EngineEnv env, boolean getParameterNamesInQuery) {
		this.env = env;
		this.getParameterNamesInQuery = getParameterNamesInQuery;
	}

	@Override
	public String[] getQueryParamNames(JetUUniverse universe, String dsName, String queryName) throws DSException {
		// With no env both values are null, so the parser gets a null where clause. A where name
		// made only of spaces counts as absent, so the query's own where portion is used instead.
		String associateWhereClause = env == null ? null : env.getWhereName(dsName, queryName);
		String queryDefinedWhereClause = env == null ? null : env.getWherePortion(dsName, queryName);
		// The associated where name is used when there is one; otherwise the query's own where
		// portion is used.
		boolean useAssociateWhereClause = associateWhereClause != null && associateWhereClause.trim().length() > 0;
		String whereClauseUsedInReportEngine = useAssociateWhereClause ? associateWhereClause : queryDefinedWhereClause;

		ParseParametersForQuery tool = new ParseParametersForQuery(universe, dsName, queryName);
		// useAssociateWhereClause is passed along so the parser knows which of the two sources the
		// string came from.
		return tool.getParameterNamesInQuery(whereClauseUsedInReportEngine, null, getParameterNamesInQuery,
				useAssociateWhereClause);
	}
}
