package jet.datasource;

/**
 * Checks the names given to a user data source and to its column mappings, and proposes a free
 * name when one is taken.
 */
public interface JRUDSNameChecker
{
	boolean isUDSNameOK(String udsName);

	boolean isColumnMappingNameOK(String name);

	/**
	 * Proposes a free name based on udsName, for use when isUDSNameOK rejects it.
	 */
	String hintUDSNameOK(String udsName);

	String hintColumnMappingNameOK(String columnMappingName);
}
