package jet.dataengine8;

import java.io.File;

import jet.dataengine.api.DataCacheOption;

/**
 * The environment of a data engine run by the data service: the engine's home, and the
 * temporary folder the service is configured with, which is created if missing and holds the
 * swapped data caches.
 */
public class DataServiceEnvironmentProperties extends EnvironmentProperties
{
	private final String temporaryPath;

	public DataServiceEnvironmentProperties( String temporaryPath )
	{
		this.temporaryPath = temporaryPath;
		File temporary = new File( temporaryPath );
		if ( !temporary.exists() )
		{
			temporary.mkdirs();
		}
	}

	@Override
	public String getTemporaryPath( )
	{
		return temporaryPath;
	}

	@Override
	public DataCacheOption getDataCacheOption( )
	{
		// The first two arguments are both the temporary path. The last is computed in long:
		// 1024*1024*1024*2 = 2147483648, one past Integer.MAX_VALUE, so as an int it would
		// overflow.
		return new DataCacheOption( temporaryPath,
				temporaryPath,
				2048,
				0,
				1,
				100,
				1024L * 1024L * 1024L * 2L );
	}
}
