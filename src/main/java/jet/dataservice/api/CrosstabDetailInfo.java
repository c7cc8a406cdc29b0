package jet.dataservice.api;

/**
 * A request for the records behind an aggregate cell of a crosstab.
 */
public interface CrosstabDetailInfo extends GoDetailInfo
{
	/**
	 * The id of the aggregate cell whose records are asked for.
	 */
	int getAggId();
}
