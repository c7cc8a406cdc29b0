package jet.dataservice.api;

/**
 * A request for the records of a group: the path of indexes from the root of the group tree to
 * the group, and whether the path starts at the root.
 */
public interface GroupDetailInfo extends GoDetailInfo
{
	/**
	 * Indexes from the root of the group tree down to the group.
	 */
	int[][] getGroupPath();

	boolean isIncludeRoot();
}
