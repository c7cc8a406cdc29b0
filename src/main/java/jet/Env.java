package jet;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

import jet.util.AsciiProperties;
import jet.util.TempFile;

/**
 *
 * Provide Jet project's environment.
 *
 *
 */
public class Env {

	/**
	 * Determines whether current OS is a Solaris platform.
	 */
	static public boolean isSolaris = false;
	/**
	 * Runs once at class load. Any Unix-like name matched here, Linux and BSD included, sets
	 * isSolaris, so the flag means "Unix-like" rather than Solaris only.
	 */
	static
	{
		// Lower-casing makes every indexOf test below case-insensitive.
		final String osName = System.getProperty( "os.name" ).toLowerCase();
		isSolaris = (osName.indexOf( "solaris" ) >= 0 || osName.indexOf( "linux" ) >= 0
				|| osName.indexOf( "sun" ) >= 0
				|| osName.indexOf( "hp-ux" ) >= 0 || osName.indexOf( "svr4" ) >= 0
				|| osName.indexOf( "aix" ) >= 0 || osName.indexOf( "bsd" ) >= 0
				|| osName.indexOf( "irix" ) >= 0 || osName.indexOf( "osf1" ) >= 0);
	}
	/**
	 * The name of the system property which indicates the report home.
	 */
	public final static String homePathProperty = "reporthome";
	public final static String installroot = "install.root";
	public final static String monitorRoot = "monitor.home";

	/**
	 * The name of the report initial file.
	 */
	public final static String reportini = "report.ini";

	protected final static String dataFileName = "jslc.dat";

	/**
	 * Name of data path entry in report.ini file.
	 */
	public static final String tempPathString = "tempPath";

	/**
	 * Name of classes path entry in report.ini file.
	 */
	public static final String templatePathString = "templatePath";

	public static final String stylePathString = "stylePath";

	public static final String gisinfoPathString = "gisinfoPath";

	/**
	 * Name of help path entry in report.ini file.
	 */
	public static final String helpPathString = "helpPath";

	/**
	 * Name of bin path string.
	 */
	public static final String binPathString = "bin";
	public static final String fontPathString = "font";

	/**
	 * Name of browser path entry in report.ini file.
	 */
	public static final String browserPathString = "browserPath";

	public static final String dmPathString = "dmPath";

	/**
	 * Name of Registration Dialog Class entry in report.ini file.
	 */
	public static final String REG_CLASS_STRING = "RegisterDialogIntf";

	public static final String alwaysShowDMRecordString = "alwaysShowDMRecord";

	public static final String xsdFileString = "XSD_FILE";

	public static final String JetFileExtension = ".cls";

	/**
	 * Flex report files extension
	 */
	public static final String WebRptFileExtension = ".wls";

	public static final String LCObjFileExtension = ".lc";

	public static final String TplFileExtension = ".jcls";

	public static final String CatFileExtension = ".cat";

	/**
	 * Flex report files extension
	 */
	public static final String JetTextFileExtension = ".rpt";

	public static final String UniveserseFileExtension = ".unv";

	public static final String rptSchemaExt = ".xsd";

	public static final String catSchemaExt = ".csd";

	public static final String xmlExt = ".xml";

	public static final String xmlPreJoinExtension = ".pre.xml";

	public static final String xmlCatFileExtension = ".cat.xml";

	public static final String xmlClsFileExtension = ".cls.xml";

	/**
	 * .acl(access control list) file extension
	 */
	public static final String xmlAclExt = ".acl.xml";

	/**
	 * .xml extension of Odf file (Odf file for flex report)
	 */
	public static final String xmlOdfFileExt = ".odf.xml";

	/**
	 * Is the file a self-Report file?
	 */
	public static final String SELFRPT = ".clx";

	/**
	 * File extent of the flex report prejoined file
	 */
	public static final String preJoinFileExt = ".pre";

	/**
	 * File extent of the ODF file (ODF file for flex report)
	 */
	public static final String odfFileExt = ".odf";

	/**
	 * Schema file for flex report XML.
	 */
	public static final String ReportXSD = "Report.xsd";

	/**
	 * temporary folder specified in report.ini file.
	 */
	public static String temporaryPath;

	/**
	 * template folder specified in report.ini file.
	 */
	public static String templatePath;

	/**
	 * style folder specified in report.ini file.
	 */
	public static String stylePath;

	/**
	 * gisinfor folder specified in report.ini file.
	 */
	public static String gisinfoPath;

	/**
	 * help folder specified in report.ini file.
	 */
	public static String helpPath;

	/**
	 * bin folder specified in report.ini file.
	 */
	public static String binPath;
	public static String originalHomePath; // home folder specified in system property.

	public static String homePath;

	public static String firstCat = null;

	public static String libPath;

	public static String userPath;

	public static String browserPath;

	public static String dmPath;

	public static String regClass;

	public static boolean alwaysShowDMRecord;

	public static String xsdFile;

	public static String fontPath;

	/**
	 * Constant which indicates a catalog file.
	 */
	public static final int CATALOG = 1;

	/**
	 * Constant which indicates a prejoin file.
	 */
	public static final int PREJOIN = 2;

	/**
	 * Constant which indicates a clsx report file.
	 */
	public static final int CLSREPORT = 3;

	/**
	 * Constant which indicates a rpt report file.
	 */
	public static final int RPTREPORT = 4;

	/**
	 * Constant which indicates a self-contained report file.
	 */
	public static final int SELCONTAINRPT = 5;

	/**
	 * Constant which indicates a report file.
	 */
	public static final int REPORT = 6;

	/**
	 * Constant which indicates a odf file.
	 */
	public static final int ODF = 7;

	public static final int LCOBJ = 8;

	/**
	 * Constant which indicates the JVM major version is 1.
	 */
	public static final int MainVersion1_5 = 1;

	/**
	 * Constant which indicates the JVM minor version is 5.
	 */
	public static final int MinorVersion1_5 = 5;

	/**
	 * string which indicates the JDK major and minor version.
	 */
	public static String currentJvmVersion = System.getProperty( "java.version" );

	/**
	 * flag which indicates the the version is great than 1.5.
	 */
	public static boolean ifHighJVM5 = ifHighJVM5( currentJvmVersion );

	// Used to reach the class loader when locating resources.
	private static final ResourceLoader resourceLoader = new ResourceLoader( );

	/**
	 * Checks whether the given JVM version is 1.5 or higher.
	 * @param jvmVersion the JVM version string
	 * @return true if the version is 1.5 or higher
	 */
	public static boolean ifHighJVM5( String jvmVersion )
	{
		// Stays false unless one of the branches below returns early.
		boolean highJVM5 = false;

		// A major of 1, as in "1.6.0", lets the minor digit decide; "9" or "17.0.2" is higher.
		int major = getMainVersion( jvmVersion );
		if ( major > Env.MainVersion1_5 )
		{
			return true;
		}
		else if ( major == Env.MainVersion1_5 )
		{
			int minor = getMinorVersion( jvmVersion );
			if ( minor >= Env.MinorVersion1_5 )
			{
				return true;
			}
		}
		return highJVM5;
	}

	/**
	 * get the main version of the JVM.
	 * @param jvmVersion the JVM version string
	 * @return int : the main version of the JVM
	 */
	public static int getMainVersion( String jvmVersion )
	{
		// The digits before the first non-digit, so "1.8.0" gives 1 and "17.0.2" gives 17.
		int end = 0;
		while ( end < jvmVersion.length( ) && Character.isDigit( jvmVersion.charAt( end ) ) )
			end++;
		return Integer.parseInt( jvmVersion.substring( 0, end ) );
	}

	/**
	 * get the minor version of the JVM.
	 * @param jvmVersion the JVM version string
	 * @return int : the minor version of the JVM
	 */
	public static int getMinorVersion( String jvmVersion )
	{
		// Reads the single character at index 2, so "1.8.0_45" gives 8. The string must have at
		// least three characters.
		return Integer.parseInt( jvmVersion.substring( 2, 3 ) );
	}

	/**
	 * Resolves homePath in this order: explicit home, then the reporthome, install.root and
	 * monitor.home system properties, then the class path. On success it returns null. Otherwise
	 * it returns a user-facing error message.
	 */
	public static String checkRptHome( String home )
	{
		// The version check only traces. It never stops initialization.
		if ( !Env.is116() )
		{
			if ( JRLog.isTrace( 6 ) )
			{
				JRLog.trace( 6, "JDK Version \nJava 1.1.6 or above is required." );
			}
		}
		if ( home == null )
		{
			// get reporthome system property first.
			String reporthome = System.getProperty( Env.homePathProperty );
			if ( reporthome != null )
			{
				try
				{
					// originalHomePath keeps the raw value while homePath holds the canonical
					// form.
					Env.originalHomePath = reporthome;
					Env.homePath = new File( Env.originalHomePath ).getCanonicalPath();
				}
				catch ( IOException e )
				{
					if ( JRLog.isError( 3 ) )
					{
						JRLog.error( 3, e );
					}
				}
			}
			// The later properties are consulted only when an earlier one was absent or failed to
			// canonicalize.
			if ( Env.homePath == null )
			{
				// get install.root property next.
				String reporthome1 = System.getProperty( Env.installroot );
				if ( reporthome1 != null )
				{
					try
					{
						Env.originalHomePath = reporthome1;
						Env.homePath = new File( Env.originalHomePath ).getCanonicalPath();
					}
					catch ( IOException e )
					{
						if ( JRLog.isError( 3 ) )
						{
							JRLog.error( 3, e );
						}
					}
				}
			}

			if ( Env.homePath == null )
			{
				// get monitor.home property next.
				String reporthome2 = System.getProperty( Env.monitorRoot );
				if ( reporthome2 != null )
				{
					try
					{
						Env.originalHomePath = reporthome2;
						Env.homePath = new File( Env.originalHomePath ).getCanonicalPath();
					}
					catch ( IOException e )
					{
						if ( JRLog.isError( 3 ) )
						{
							JRLog.error( 3, e );
						}
					}
				}
			}

			// Get from jar package
			if ( Env.homePath == null || Env.homePath.trim( ).length( ) == 0 )
			{
				// getReportHome returns homePath when it is already set. Here that happens only
				// for a blank path, so the blank value is kept.
				Env.homePath = Env.getReportHome( );
				Env.originalHomePath = Env.homePath;
			}

			// The error message names only reporthome, although three properties are accepted.
			if ( Env.homePath == null )
			{
				return ( logoResource.ProductName + " system properties have not been defined yet. \n"
						+ "Try " + "\"java -D"
						+ Env.homePathProperty + "=path ...\"" );
			}
		}
		else
		{
			// When canonicalization fails, homePath keeps its previous value, which may be null.
			try
			{
				Env.originalHomePath = home;
				Env.homePath = new File( Env.originalHomePath ).getCanonicalPath();
			}
			catch ( IOException e )
			{
				if ( JRLog.isError( 3 ) )
				{
					JRLog.error( 3, e );
				}
			}
		}
		// Every derived path below relies on homePath ending in the separator, so the bare names
		// "bin" and "lib" can be appended.
		if ( Env.homePath.endsWith( File.separator ) == false )
		{
			Env.homePath = Env.homePath + File.separator;
			// originalHomePath is overwritten with the canonical value here, so the raw value is
			// lost whenever a separator is added.
			Env.originalHomePath = Env.homePath;
		}
		Env.binPath = Env.homePath + Env.binPathString + File.separator;
		Env.libPath = Env.homePath + "lib" + File.separator;

		// A font path set earlier through setFontPath is kept.
		if ( fontPath == null )
		{
			fontPath = homePath + Env.fontPathString + File.separator;
		}
		return null;
	}

	/**
	 * check current reporter system environment.
	 * @return string: error message if any error occured;
	 *         otherwise it is null.
	 */
	synchronized public static String checkEnv( String home )
	{
		// Home resolution must succeed first, because report.ini is found under homePath/bin.
		String strLoadingClass = checkRptHome( home );

		if ( strLoadingClass != null )
		{
			return strLoadingClass;
		}
		else
		{
			InputStream is = null;
			// strLoadingClass is reused for the ini path so the catch block can name the file in
			// its message.
			strLoadingClass = Env.homePath + "bin" + File.separator + Env.reportini;
			try
			{
				is = new FileInputStream( strLoadingClass );
				AsciiProperties props = new AsciiProperties( );
				props.load( is );

				// This entry and helpPath must be present in report.ini. A missing key makes
				// trim() throw, and the catch reports the file as corrupted.
				Env.temporaryPath = props.getProperty( Env.tempPathString );
				if ( Env.temporaryPath.trim( ).equals( "" ) )
				{
					Env.temporaryPath = Env.homePath + "temp";
				}

				if ( Env.temporaryPath.endsWith( File.separator ) == false )
				{
					Env.temporaryPath = Env.temporaryPath + File.separator;
				}

				// Reads ReportEnv.temporaryPath, not Env.temporaryPath.
				File tmp = new File( ReportEnv.temporaryPath );
				if ( !tmp.isDirectory( ) )
					tmp.mkdir( );
				// Creating and deleting a probe file checks that the temp folder is writable. On
				// failure the exception is reported as a corrupted ini.
				File f = ( new TempFile( Env.temporaryPath, "test" ) ).createTempFile( );
				f.delete( );

				// A templatePath set beforehand, for example through setRoot, is not overridden by
				// the ini.
				if ( Env.templatePath == null )
				{
					Env.templatePath = props.getProperty( Env.templatePathString );

					if ( Env.templatePath.trim( ).equals( "" ) )
					{
						Env.templatePath = Env.homePath + "template";
					}

					if ( Env.templatePath.endsWith( File.separator ) == false )
					{
						Env.templatePath = Env.templatePath + File.separator;
					}
				}

				// style
				Env.stylePath = props.getProperty( Env.stylePathString );

				// stylePath, gisinfoPath and dmPath are optional and default to subfolders of
				// homePath.
				if ( Env.stylePath == null || Env.stylePath.trim( ).length( ) == 0 )
				{
					Env.stylePath = Env.homePath + "style";
				}

				if ( Env.stylePath.endsWith( File.separator ) == false )
				{
					Env.stylePath = Env.stylePath + File.separator;
				}

				// gisinfo path
				Env.gisinfoPath = props.getProperty( Env.gisinfoPathString );
				if ( Env.gisinfoPath == null || Env.gisinfoPath.trim( ).length( ) == 0 )
				{
					Env.gisinfoPath = Env.homePath + "gisinfo";
				}
				if ( !Env.gisinfoPath.endsWith( File.separator ) )
				{
					Env.gisinfoPath = Env.gisinfoPath + File.separator;
				}

				Env.helpPath = props.getProperty( Env.helpPathString );

				if ( Env.helpPath.trim( ).equals( "" ) )
				{
					Env.helpPath = Env.homePath + "help";
				}

				if ( Env.helpPath.endsWith( File.separator ) == false )
				{
					Env.helpPath = Env.helpPath + File.separator;
				}

				Env.browserPath = props.getProperty( Env.browserPathString );

				//dmpath
				Env.dmPath = props.getProperty( Env.dmPathString );
				if ( Env.dmPath != null && Env.dmPath.trim( ).length( ) > 0 )
				{
					if ( Env.dmPath.endsWith( File.separator ) == false )
					{
						Env.dmPath = Env.dmPath + File.separator;
					}
				}
				else
				{
					Env.dmPath = Env.homePath + "dm" + File.separator;
				}

				// registration
				Env.regClass = props.getProperty( Env.REG_CLASS_STRING );
				// A missing or non-"true" value gives false.
				Env.alwaysShowDMRecord = Boolean.valueOf( props.getProperty( Env.alwaysShowDMRecordString ) );

				// XSD file location overwrite.
				String xsd = props.getProperty( Env.xsdFileString );
				if ( xsd != null && xsd.length( ) != 0 )
				{
					Env.xsdFile = xsd;
				}
				else
				{
					// Depends on templatePath having been set above, with its trailing separator.
					Env.xsdFile = Env.templatePath + Env.ReportXSD;
				}

				// The stream is closed only on the success path. An exception above leaves it
				// open.
				is.close( );

				Env.userPath = Env.homePath;
				// The MultiUser system property, matched ignoring case, moves per-user files to
				// user.home instead of the report home.
				if ( "true".equalsIgnoreCase( System.getProperty( "MultiUser" ) ) )
				{
					Env.userPath = System.getProperty( "user.home" );
					if ( Env.userPath.endsWith( File.separator ) == false )
					{
						Env.userPath = Env.userPath + File.separator;
					}
				}

				return null;
			}
			catch ( Exception e )
			{
				JRLog.error( 1,
						1205001,
						new String[]{
							strLoadingClass
						},
						e );
				// Any exception, including NullPointerExceptions from missing keys, is reported
				// with this same message.
				return strLoadingClass + " is corrupted. Make sure it's in correct format.";
			}
		}
	}

	public static void setTemporaryPath( String path )
	{
		Env.temporaryPath = path;
	}

	public static void setDataManagerPath( String path )
	{
		Env.dmPath = path;
	}

	/**
	 * Sets the root of the report folders:
	 * temporaryPath, templatePath, stylePath, helpPath, binPath, gisinfoPath, homePath, originalHomePath,
	 * libPath, dmPath, xsdFile.
	 * @param root root of the report folders.
	 */
	public static void setRoot( String root )
	{
		// Appending the separator first keeps the subfolder concatenations below well-formed.
		if ( !root.endsWith( File.separator ) )
		{
			root += File.separator;
		}

		Env.temporaryPath = root + "temp" + File.separator;
		Env.templatePath = root + "template" + File.separator;
		Env.stylePath = root + "style" + File.separator;
		Env.helpPath = root + "help" + File.separator;
		Env.binPath = root + "bin" + File.separator;
		Env.gisinfoPath = root + "gisinfo" + File.separator;

		try
		{
			Env.originalHomePath = root;
			Env.homePath = new File( Env.originalHomePath ).getCanonicalPath();
		}
		catch ( IOException e )
		{
			// When canonicalization fails, homePath becomes the upper-cased root. Every other path
			// keeps the original case.
			Env.homePath = root.toUpperCase( );
			Env.originalHomePath = Env.homePath;
		}

		Env.libPath = root + "lib" + File.separator;
		Env.dmPath = root + "dm" + File.separator;
		Env.xsdFile = Env.templatePath + Env.ReportXSD;
	}

	/**
	 * Gets whether the JVM version in use is 1.1.6 or above.
	 * @return boolean value which indicates the result.
	 */
	public static boolean is116( )
	{
		String curVer = System.getProperty( "java.version" );
		String jvmBrand = System.getProperty( "java.vendor" );
		String standardVer = null;

		// A "Microsoft" vendor only needs "1.1". Other vendors need "1.1.6".
		if ( jvmBrand.lastIndexOf( "Microsoft" ) == -1 )
		{
			standardVer = "1.1.6";
		}
		else
		{
			standardVer = "1.1";
		}
		// A lexicographic comparison: "1.10" sorts before "1.1.6"? No, "1.1.6" < "1.10" because
		// '.' < '0', so it returns true. "10.0" also passes, because '0' > '.' at index 1.
		if ( standardVer.compareTo( curVer ) <= 0 )
		{
			return true;
		}
		else
		{
			return false;
		}
	}

	/**
	 * Gets the XML file name with extent after cropping the extent.
	 * @param filename The name of the file.
	 * @param filetype Indicates that it is a report file or catalog file.
	 * @return The name of the file after cropping the extent, or null if it is not an XML file.
	 */
	public static String getXMLFileName( String filename, int filetype )
	{
		if ( filename.toLowerCase( ).endsWith( xmlExt ) )
			return Env.getFileName( filename, filetype );
		else
			return null;
	}

	/**
	 * Gets the extent of the file name. For a name ending with .xml the extent
	 * starts at the dot before .xml, if there is one.
	 * @param filename The name of the file.
	 * @return The extent of the file, or null if there is none.
	 */
	public static String getFileExt( String filename )
	{
		String strRet = null;

		// Gives "a.cls.xml" the extent ".cls.xml" and "a.xml" the extent ".xml". The substring
		// keeps the .xml suffix.
		if ( filename.toLowerCase( ).endsWith( xmlExt ) )
		{
			String subFileName = filename.substring( 0, filename.length( ) - xmlExt.length( ) );
			int index = subFileName.lastIndexOf( '.' );
			if ( index > -1 )
			{
				strRet = filename.substring( index );
			}
		}

		if ( strRet == null )
		{
			int index = filename.lastIndexOf( '.' );

			if ( index > -1 )
			{
				strRet = filename.substring( index );
			}
		}
		return strRet;
	}

	/**
	 * Gets the file name after cropping the extent.
	 * @param filename The name of the file.
	 * @param filetype Indicates that it is a report file or catalog file.
	 * @return The name of the file after cropping the extent.
	 */
	public static String getFileName( String filename, int filetype )
	{
		String strInclExt = null;
		String strRet = null;

		// Types without a case, such as 0, leave strInclExt null, and the error branch below logs
		// them.
		switch ( filetype )
		{
			case Env.CATALOG :
				strInclExt = Env.CatFileExtension;

				break;

			case Env.PREJOIN :
				strInclExt = Env.preJoinFileExt;
				break;

			case Env.RPTREPORT :
				strInclExt = Env.JetTextFileExtension;
				break;

			case Env.CLSREPORT :
			case Env.REPORT :
				strInclExt = Env.JetFileExtension;
				break;

			case Env.SELCONTAINRPT :
				strInclExt = Env.SELFRPT;
				break;

			case Env.ODF :
				strInclExt = Env.odfFileExt;
				break;

			case Env.LCOBJ :
				strInclExt = Env.LCObjFileExtension;
				break;
		}

		// A ".wls" name is always stripped at its last dot, whatever the filetype.
		if ( filename.toLowerCase( ).endsWith( Env.WebRptFileExtension ) )
		{
			return filename.substring( 0, filename.lastIndexOf( '.' ) );
		}
		else
		{
			if ( filename.toLowerCase( ).endsWith( xmlExt ) )
			{
				// Strips one trailing ".xml" before the type extension is tested, so "r.cls.xml"
				// gives "r".
				filename = filename.substring( 0, filename.length( ) - xmlExt.length( ) );
			}
			if ( strInclExt != null )
			{
				if ( filename.toLowerCase( ).endsWith( strInclExt ) )
				{
					strRet = filename.substring( 0, filename.length( ) - strInclExt.length( ) );
				}
				// A report type also accepts .clx and .rpt files
				else if ( filetype == Env.REPORT
						&& ( filename.toLowerCase( ).endsWith( Env.SELFRPT ) || filename.toLowerCase( )
								.endsWith( Env.JetTextFileExtension ) ) )
				{
					int lastIndex = filename.lastIndexOf( '.' );

					strRet = filename.substring( 0, lastIndex );
				}
			}
			else
			{
				if ( JRLog.isError( 3 ) )
				{
					JRLog.error( 3,
							new IllegalArgumentException( "Unkown file type :"
									+ filetype ) );
				}
			}

		}

		// Null when the name does not carry the extension expected for filetype.
		return strRet;
	}

	/**
	 * Deletes the xml extent from the file name  
	 * @param filename The name of the file.
	 * @return The name of the file.
	 */
	public static String delXMLExt( String filename )
	{
		String strRet = null;

		if ( filename.toLowerCase( ).endsWith( xmlExt ) )
		{
			strRet = filename.substring( 0, filename.length( ) - xmlExt.length( ) );
		}

		return ( strRet == null ) ? filename : strRet;
	}

	/**
	 * Gets the type of the file.
	 * @param filename The name of the file. A trailing ".xml" is ignored; the type
	 *				   is taken from the file extent.
	 * @return The type of the file, or 0 if it is unknown.
	 */
	public static int getFileType( String filename )
	{
		String strExt = null;
		int iRet = 0;

		// Stripping .xml first makes getFileExt look at the inner extent, such as ".cat" in
		// "x.cat.xml".
		if ( filename.toLowerCase( ).endsWith( xmlExt ) )
		{
			// Now in XML format
			filename = filename.substring( 0, filename.length( ) - xmlExt.length( ) );
		}

		strExt = getFileExt( filename );

		if ( strExt != null && strExt.length( ) > 0 )
		{
			strExt = strExt.toLowerCase( );

			// Both sides are lower-case, so the match is case-insensitive.
			if ( strExt.equals( CatFileExtension ) )
			{
				iRet = CATALOG;
			}
			else if ( strExt.equals( SELFRPT )
					|| strExt.equals( JetTextFileExtension )
					|| strExt.equals( JetFileExtension )
					|| strExt.equals( WebRptFileExtension ) )
			{
				iRet = REPORT;
			}
			else if ( strExt.equals( preJoinFileExt ) )
			{
				iRet = PREJOIN;
			}
			else if ( strExt.equals( odfFileExt ) )
			{
				iRet = ODF;
			}
			else if ( strExt.equals( LCObjFileExtension ) )
			{
				iRet = LCOBJ;
			}
		}

		return iRet;
	}

	// Used to getResource from the class loader and return the resource location.

	private static class ResourceLoader {
	};

	/**
	 * Gets the path of a resource found by the class loader.
	 * @param resource the resource name.
	 * @return the path of the resource, or null if it is not found.
	 */
	public static String getFilePath( String resource )
	{
		// The class loader of this class resolves the resource; names are separated by "/".
		URL url = resourceLoader.getClass( ).getClassLoader( ).getResource( resource );
		String ret = null;

		if ( url != null )
		{
			ret = url.getPath( );
		}
		return ret;
	}

	/**
	 * Gets the report home, locating it from the class path if it is not set.
	 * @return the report home, or null if it cannot be found.
	 */
	public static String getReportHome( )
	{
		if ( homePath != null )
			return homePath;

		String home = null;
		String resource = "bin/report.ini";
		String iniFile = getFilePath( resource );

		if ( iniFile != null )
		{
			// Everything before the first "bin" in the URL path. A "bin" earlier in the path would
			// cut the home short.
			home = iniFile.substring( 0, iniFile.indexOf( "bin" ) );

			resource = "bin/jslc.dat";
			String datFile = getFilePath( resource );

			// The home is accepted only when jslc.dat is found under the same home as report.ini.
			if ( datFile == null || !datFile.substring( 0, datFile.indexOf( "bin" ) ).equals( home ) )
				home = null;
		}
		return home;
	}

	public static String getFontPath( )
	{
		// Lazily derives the path and caches it. It stays null until homePath is known.
		if ( fontPath == null && homePath != null )
		{
			fontPath = homePath + Env.fontPathString + File.separator;
		}
		return fontPath;
	}

	public static void setFontPath( String path )
	{
		Env.fontPath = path;
	}

	public static void main( String[] args )
	{
		Env.getReportHome( );
	}
}
