package jet.dataservice.api;

/**
 * Tells which group query the data of a data process belongs to.
 */
public interface JDataInfo
{
	/**
	 * The id of the group query that the data process's data belongs to.
	 */
	int getGroupQueryid();
}
