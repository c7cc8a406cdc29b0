package jet.universe.businesslogic.joinpathtools;

import jet.universe.JetUQueriable;
import jet.universe.JetUQuery;
import jet.universe.JetUUniverse;
import jet.universe.businesslogic.BLException;

/**
 * Creates the join path finder of a query of the catalog, over the tables and joins of that query.
 */
public class JoinPathFinderFactory {

	/**
	 * @param universe the catalog
	 * @param dbName the data source of the query
	 * @param ownerName the query whose tables and joins are searched
	 * @throws BLException when the data source has no such query
	 */
	public static JoinPathFinder createJoinPathFinder(JetUUniverse universe, String dbName, String ownerName)
			throws BLException {
		JetUQueriable queriable = universe.getQueriableByResourceName(dbName, ownerName);
		// A missing resource and a queriable of another kind both fail this test, so the cast
		// below only ever sees a JetUQuery.
		if (!(queriable instanceof JetUQuery))
			throw new BLException("Cannot find the query " + ownerName + " in " + dbName);
		return new JoinPathFinder((JetUQuery) queriable);
	}
}
