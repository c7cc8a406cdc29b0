package jet.rptservice.api;

/**
 * One drill filter set on a data container: the resource it filters and the value the resource
 * must equal.
 */
public interface IDrillFilter
{
	public String getResourceName();

	/**
	 * The value as text; the resource must equal it.
	 */
	public String getValue();
}
