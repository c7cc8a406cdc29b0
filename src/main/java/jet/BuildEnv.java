/*
 * Holds fixed build identification as static fields: a build label, a release date and the version
 * and build numbers.
 */
package jet;

import java.util.Date;

public class BuildEnv
{
	public static String internalBuildLable = "B201206291505";
	/**
	 * Date reads the parsed long as milliseconds since the epoch.
	 */
	public static final Date releaseDate = new Date( Long.valueOf( "1340953531156" ).longValue() );
	public static final int major = 11;
	public static final int minor = 0;
	public static final int dot3 = 1;
	public static final int servicepack = 0;
	public static final int update = 1;
	public static final int BuildNumber = 1101;

}
