/*
 * Creates the parameter-name parser for one query of a universe by building a
 * ParseParametersForQuery and initializing it with the universe, query name and source.
 */
package jet.universe.tools;

import jet.dataengine.api.DSException;
import jet.universe.JetUUniverse;

public class ParseParametersForQueryFactory {
	// TODO ParseParametersForQuery.getParameterNamesInQuery()中，其中的SqlQuery
	// isDistinct
	// haveUnion
	// haveSubQuery
	// 三个属性是否需要特殊处理呢？

	public static IParseParametersForQuery CreateParseParametersForQuery(JetUUniverse universe, String queryName, String querySource) throws DSException {
		IParseParametersForQuery pp = null;		
		// init must run before the object is returned, because callers get it only through the
		// interface. Any DSException from init goes straight to the caller.
		pp = new ParseParametersForQuery();
		((ParseParametersForQuery)pp).init(universe, queryName, querySource);
		return pp;
	}

}
