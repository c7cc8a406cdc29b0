package jet.dataservice.api.adapter;

/**
 * Tells a data adapter what to extract, as named properties (such as the column, the first
 * record and the number of records).
 */
public interface AdapterInfo
{
	/**
	 * Gets a property.
	 * @return the value, or null when the property is not set.
	 */
	String getProperty(String name);
}
