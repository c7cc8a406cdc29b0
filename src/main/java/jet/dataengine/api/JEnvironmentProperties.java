package jet.dataengine.api;

/**
 * The environment the data engine runs in: its home and temporary folders and its cache
 * settings.
 */
public interface JEnvironmentProperties
{
	/**
	 * Gets the folder the engine resolves its files from.
	 */
	String getHomePath();

	String getTemporaryPath();

	/**
	 * Gets the cache settings; getDefaultDbBufferCache comes from here.
	 */
	DataCacheOption getDataCacheOption();
}
