/*
 * Loads .cls report files and walks each component tree. A component is renamed to the object's
 * own getInstancePrefix when its instance name starts with the legacy type name for its class, and
 * a numeric suffix keeps names distinct across the report. The report's naming system is then
 * rebuilt and the report is saved back over its input file. main parses the options, the file
 * arguments and a report home directory, checks the environment, and configures logging. It then
 * sets JetObject.UPDATENAME before any report is loaded.
 */
package jet.report;

import java.io.File;
import java.util.Vector;

import jet.ReportEnv;
import jet.controls.JetContainable;
import jet.controls.JetObject;
import jet.controls.JetRootable;
import jet.jetc.JetCReader;
import jet.jetc.ReportLoader;
import jet.log.JRLogger;
import jet.log.JRLoggingUtil;
import jet.util.WildcardMatcher;

/**
 * Command-line tool that renames the components of report files to their current instance prefixes.
 */
public class UpgradeName {

	private static JRLogger log = JRLogger.getLogger( UpgradeName.class.getName() );
	
	private static final String OPTION_VALUE_VDEBUG = "-vDebug";
	private static final String OPTION_VALUE_VERROR = "-vError";
	private static final String OPTION_VALUE_LOG = "-log";

	private static final String OPTION_VALUE_HELP = "-help";
	
	private static final String LOG_FILE = "UpgradeName.log";


	/**
	 * The first matching instanceof test wins, so an object of several listed types takes the
	 * earliest name. Any other type yields null.
	 */
	private static String getTypeName(JetObject child) {
		String fileTypeName = null;
		if (child instanceof JetRptCTHdDBField) {
			fileTypeName = "CTDBField";
		} else if (child instanceof JetRptCTAggSpecialField) {
			fileTypeName = "CTAggSpecialField";
		} else if (child instanceof JetRptCTAggField) {
			fileTypeName = "CTAggField";
		} else if (child instanceof JetRptMap) {
			fileTypeName = "Map";
		} else if (child instanceof JetRptMapDBField) {
			fileTypeName = "MapDBField";
		} else if (child instanceof JetRptMediaField) {
			fileTypeName = "MediaField";
		} else if (child instanceof JetRptBarcode) {
			fileTypeName = "Barcode";
		} else if (child instanceof JetRptDBField) {
			fileTypeName = "DBField";
		} else if (child instanceof JetRptArea) {
			fileTypeName = "Area";
		} else if (child instanceof JetRptParameterField) {
			fileTypeName = "ParameterField";
		} else if (child instanceof JetRptSystemField) {
			fileTypeName = "SpecialField";
		} else if (child instanceof JetRptSubReport) {
			fileTypeName = "Subreport";
		}
		
		return fileTypeName;
	}
	
	public static String getInstancePrefix(JetObject obj){
		String result = getTypeName(obj);
		if( result == null )
			result = obj.getInstancePrefix();
		return result;
	}
	
	/**
	 * A JetRptTextField whose prefix resolves to "Label" is tagged "TextField" instead.
	 */
	public static String getInstancePrefixTag(JetObject obj){
		String result = getInstancePrefix(obj);
		if( (obj instanceof JetRptTextField)
			&& result.equals("Label") ){
			result = "TextField";
		}
		return result;
	}

	/**
	 * The rename happens only when the type name is known and the current name starts with it,
	 * ignoring case. If the target prefix "P" is already taken along with "P1", the object becomes
	 * "P2". A name equal to the prefix apart from case is left as it is. Both the new name and the
	 * original name are recorded in newNameVec, so later objects avoid either one.
	 */
	private static void upgradeName(JetObject obj, Vector newNameVec){
		String origName = obj.getInstName();
		String origNameUC = origName.toUpperCase();
		boolean isValidComp = false;
		
		
		String fileTypeName = getTypeName( obj );
		
		
		isValidComp = (fileTypeName != null
			&& origNameUC.startsWith( fileTypeName.toUpperCase() ) );
		
		// System fields also qualify with the older "SYSTEMFIELD" start.
		if( obj instanceof JetRptSystemField ){
			isValidComp = isValidComp || origNameUC.startsWith( "SYSTEMFIELD" );
		}
		
		if( isValidComp  ) {
			String newInstName = obj.getInstancePrefix();
			if( newInstName != null
				&& newInstName.length() > 0 
				&& !newInstName.equalsIgnoreCase(origName)  ){
				if( newNameVec.contains(newInstName) ) {
					int i;
					for( i = 1; newNameVec.contains(newInstName+i); i++ )
						;
					newInstName = newInstName + i;
				}
				
				newNameVec.add( newInstName );

				if( !newInstName.equalsIgnoreCase( origName ) ) {
					if( log.isDebugEnabled() )
						log.debug( "Upgrade Name\n" + "[" + origName + "]" + " upgrade to " 
								+ "["+ newInstName+ "]" );
					
					obj.setInstName( newInstName );
				}
			}
			else if( ( newInstName == null || newInstName.length() == 0 ) 
					&& log.isErrorEnabled() ) {
				log.error( "Upgrade Name\n" + "Fail to change the " + origName + "!" );
			}
		}
		
		// Runs for every object, renamed or not, so unchanged names also block later suffixes.
		newNameVec.add(origName);
	}
	
	/**
	 * Pre-order walk: a container is handled before its children, and containable children recurse
	 * into their own subtrees.
	 */
	private static void upgradeNamesRecursive(JetContainable cont, Vector newNameVec){
		upgradeName( (JetObject)cont, newNameVec );

		Vector children = cont.getChildren();
		int childNum = children.size();
		for( int i = 0; i < childNum; i++ ){
			Object tmpChild = children.elementAt( i );
			JetObject child = (JetObject)tmpChild;
			if( tmpChild instanceof JetContainable ){
				JetContainable childCon = (JetContainable)tmpChild;
				upgradeNamesRecursive( childCon, newNameVec );
			}
			else {
				upgradeName( child , newNameVec );
			}
		}
	}

	/**
	 * One name list is shared across the whole tree, so suffixes are unique report-wide. The
	 * naming system is rebuilt after all the renames.
	 */
	public static void updateName(JetRootable rootObj) {
		Vector newNameVec = new Vector();
		upgradeNamesRecursive( (JetContainable)rootObj, newNameVec );
		((JetObject)rootObj).createNamingSystem();
	}
	
	static private void printUsage()
	{
		System.out.println( "java -Dreporthome=<reportHome> jet.report.UpgradeName [-options] reportfiles" );
		System.out.println( "Usage: Update the name of DBFields in the report using the field name in catalog for exporting to XML file." );
		System.out.println( "\n     <reportHome>\t specify the JReport install path." );
		System.out.println( "     reportfiles\t Specify the location of the existing report.\n\t\t\t If the location is not specified, the current user path will be used." );
		System.out.println( "If the report file is created by JReport Designer that is higher than build 589, please do not use this program." );
		System.out.println( "\nwhere options include:" );
		System.out.println( "    -help\t\t Print this help message." );
		System.out.println( "    -vDebug\t\t Enable output debug message." );
		System.out.println( "    -vError\t\t Enable output error message." );
		System.out.println( "    -log[:< file>] \t Output debug message to .\\" + LOG_FILE + " or .\\< file>." );
	}
	
	/**
	 * -help is looked for anywhere in the arguments first and wins over everything else.
	 */
	public static void main(String args[]){
		boolean isHelp = false;
		for (int i = 0; i < args.length; i++) {
			if (args[i].equalsIgnoreCase(OPTION_VALUE_HELP)) {
				isHelp = true;
				break;
			}
		}
		if(isHelp) {
			printUsage();
			return;
		}
		boolean validArgs = true;
		String reportHome = null;
		boolean isLogToFile = false;
		String logName = LOG_FILE;
		int debugLevel = 0;
		
		int fileNum = 0;
		Vector reportFiles = new Vector();
	
		for( int i = 0; i < args.length && validArgs; i++ ){
			if( args[i].equalsIgnoreCase( OPTION_VALUE_VERROR ) ) {
				// The two verbosity options are bit flags combined into one level for
				// JRLogger.setDebugLevel, so both can be given.
				debugLevel |= 4;
				continue;
			}
			
			if( args[i].equalsIgnoreCase( OPTION_VALUE_VDEBUG ) ) {
				debugLevel |= 1;
				continue;
			}
			
			// The prefix match ignores case. A bare -log uses the default file, "-log:name" uses
			// name, and any other text after -log makes the arguments invalid.
			if( args[i].toUpperCase().startsWith( OPTION_VALUE_LOG.toUpperCase() ) ) {
				if( args[i].equalsIgnoreCase( OPTION_VALUE_LOG ) ) {
					isLogToFile = true; 
				}
				else {
					try {
						if( args[i].charAt( OPTION_VALUE_LOG.length() ) == ':' ) {
							logName = args[i].substring( OPTION_VALUE_LOG.length() + 1 );
							isLogToFile = true;
						}
						else {
							validArgs = false;
							continue;
						}
					}
					catch( Exception e ) {
						validArgs = false;
						continue;
					}
				}
				
				continue;
			}

			String tmpStr = args[i];
			File file = new File( tmpStr );
			

			// An existing .cls file is queued by its absolute path. Any other existing path
			// becomes the report home only if it is the first such path and comes before any .cls
			// file. A path that does not exist invalidates the arguments.
			if( file.exists() ) {
				if( file.isFile() && tmpStr.endsWith( ".cls".toLowerCase() )){
					tmpStr = file.getAbsolutePath();
					fileNum++;
					reportFiles.add( tmpStr );
				}
				else if( reportHome == null 
					&& fileNum == 0) {		
						reportHome = tmpStr;
				}
			}
			else{
				validArgs = false;
				continue;
			}
		}
		
		if( !validArgs ){
			printUsage();
			System.exit(1);
		}
		
		ReportEnv.checkEnv(new Object(), null, 0);
		if (ReportEnv.isEvaluation())
		{
			System.out.println("This is an evaluation version.");
			System.exit(1);
		}
		
		// An existing log file is deleted first, so each run starts a fresh log.
		if( isLogToFile ) {
			File logFile = new File( logName );
			if( logFile.exists() ) {
				logFile.delete();
			}
			JRLoggingUtil.configLog( logName );
		}
		
		JRLogger.setDebugLevel( debugLevel );
		
		// When no .cls file was named, every *.cls entry in the report home, or else in the
		// current directory, is queued. These names are relative and are resolved against
		// reportHome below.
		boolean processPath = fileNum == 0;
		
		if( reportHome == null && processPath ) {
			reportHome = System.getProperty( "user.dir" );
		}
		
		if( processPath ) {
			File reportFile = new File(reportHome);

			if(!reportFile.isFile()){
				String[] fileNames = reportFile.list(new WildcardMatcher("*.cls",false));
				for(int i=0;i<fileNames.length;i++)
					reportFiles.addElement(fileNames[i]);
			}
		}
		
		if( reportFiles.isEmpty() ) {
			System.exit( 0 );
		}
		else {
			int fileSucc = 0;
			
			// Set before any report is loaded and left set for the rest of the run.
			JetObject.UPDATENAME = true;
		
			for( int i = 0; i < reportFiles.size(); i++ ){
				JetObject jetObj = null;
				String rptFile = (String)reportFiles.elementAt( i );
				if( reportHome != null && !new File( rptFile ).isAbsolute() )
					rptFile = new File( reportHome, rptFile ).getAbsolutePath();
				try{
					File fileInput = new File(rptFile);
					JetCReader reader = new JetCReader(fileInput.getPath());
					
					ReportLoader cl = new ReportLoader(fileInput.getAbsolutePath());
					// Only roots that are JetRptReportPanel are renamed and saved back to the same
					// path. Other roots are skipped silently.
					jetObj = cl.loadNoInit();
					if( jetObj instanceof JetRptReportPanel ) {
						JetRptReportPanel reportPanel = (JetRptReportPanel)jetObj;
						updateName( reportPanel );
						reportPanel.createNamingSystem( );
						ReportLoader.save(reportPanel, reportPanel.getInstName(), rptFile );
						fileSucc ++;
					}
				}
				catch( Exception e ) {
					// A failure is logged and the loop moves on to the next file.
					if( log.isErrorEnabled() )
						log.error( "", e );
				}
			}
		}
	}
}
