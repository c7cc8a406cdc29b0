package jet.dataservice.api;

/**
 * A request for the detail records behind a value of a report: the query whose data is read.
 */
public interface GoDetailInfo
{
	/**
	 * The id of the query whose data the detail records come from.
	 */
	int getQueryId();
}
