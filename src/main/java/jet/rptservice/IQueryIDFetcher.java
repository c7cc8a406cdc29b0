package jet.rptservice;

/**
 * Gives the ids of the group queries that a data container of a report view runs, by the
 * container's instance name.
 */
public interface IQueryIDFetcher {

	/**
	 * @return the ids of the container's group queries; an empty array when it runs none
	 */
	int[] getGroupQueryIDs(String dcName);
}
