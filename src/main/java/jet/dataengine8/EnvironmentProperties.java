/*
 * Supplies the data engine's home path, temporary path and data cache settings. Both paths are
 * resolved once, in the static initializer, when the class loads, and the temporary directory is
 * created then if it does not exist, so every instance shares the same values.
 */
package jet.dataengine8;

import java.io.File;
import java.util.Properties;

import jet.Env;
import jet.dataengine.api.DataCacheOption;
import jet.dataengine.api.JEnvironmentProperties;

public class EnvironmentProperties implements JEnvironmentProperties
{

	private static final Properties systemProperties = System.getProperties();
	private static String homePath;
	private static String temporaryPath;

	static
	{

		String home = Env.getReportHome();
		if ( home == null )
		{
			// With no report home set, the JVM's working directory is used, and the temporary path
			// then defaults to its temp subfolder.
			homePath = (String) systemProperties.get( "user.dir" );
		}
		else
		{
			homePath = home;
		}
		if ( Env.temporaryPath == null )
		{
			temporaryPath = homePath + "/temp";

		}
		else
		{
			temporaryPath = Env.temporaryPath;
		}
		
		// mkdirs also creates any missing parent directories.
		File temporary = new File(temporaryPath);
		if(temporary.exists() == false){
			temporary.mkdirs();
		}
	}

	public EnvironmentProperties( )
	{
	}

	@Override
	public String getHomePath( )
	{

		return homePath;
	}

	@Override
	public String getTemporaryPath( )
	{

		return temporaryPath;
	}

	public String getRdbCapabilityResourcePath( )
	{
		assert false;
		return null;
	}

	@Override
	public DataCacheOption getDataCacheOption( )
	{
		// The final argument is 2 GiB: 1024L*1024L*1024L*2L gives 2147483648, one more than the
		// int maximum, which is why the factors are long.
		DataCacheOption result = new DataCacheOption( temporaryPath,
				temporaryPath,
				2048,
				0,
				1,
				100,
				1024L * 1024L * 1024L * 2L );
		return result;
	}
}
