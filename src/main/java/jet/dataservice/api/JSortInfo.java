package jet.dataservice.api;

import jet.util.IntKeyHashtable;

/**
 * The sort requests on a group tree, by group level.
 */
public interface JSortInfo extends JDataInfo
{
	/**
	 * One table per group level, each holding that level's sort requests.
	 */
	IntKeyHashtable[] getSortInfo();
}
