/*
 * Command-line tool that upgrades report files (.cls, .cls.xml, .rpt, .clx): each file is loaded
 * without cache, passed with a catalog through UpgradeUtil.upgradeRpt, and saved under a target
 * folder and extension. main collects options and up to two positional names into fields.
 * resolvePaths then normalises them: it splits the source name into folder, name and extension,
 * defaults the source path to the working directory, and places a relative target under the source
 * path. Only after that may upgrade run; it upgrades one file, or walks a directory with its first
 * .cat file as catalog. Help, bad options and bad names print a message and end the JVM at once.
 */
package jet.upgrade.toolkit;

import com.mirevo.util.JRLog;

import java.io.File;

import jet.JException;
import jet.ReportEnv;
import jet.controls.JetObject;
import jet.jetc.LoaderNoCache;
import jet.jetc.ReadFailureException;
import jet.jetc.ReportLoader;
import jet.report.JetRptObject;
import jet.universe.JetUUniverse;
import jet.universe.exception.UniverseFileException;
import jet.upgrade.JUpgradeException;
import jet.upgrade.JUpgradeNotSupportedException;
import jet.upgrade.UpgradeUtil;

public class UpgradeTool
{
	/**
	 * An argument starting with "-" names an option; one starting with "@" names an argument file,
	 * which main hands to ignoreArgFile.
	 */
	public static final String OPTION_PREFIX = "-";
	public static final String ARG_FILE_PREFIX = "@";

    public static final String CLS_FILE_SUFFIX = ".cls";
    public static final String RPT_FILE_SUFFIX = ".rpt";
    public static final String XML_FILE_SUFFIX = ".cls.xml";
    public static final String CLX_FILE_SUFFIX = ".clx";
 
	/**
	 * Extension by which getCatalogFile(File) finds a directory's catalog.
	 */
	public static final String CAT_FILE_SUFFIX = ".cat";

	/**
	 * Option names as typed after the "-" prefix, e.g. "-sourcepath /r" or "-d out".
	 */
	public static final String OPTION_SOURCE_PATH = "sourcepath";
	public static final String OPTION_TARGET_PATH = "d";
	public static final String OPTION_HELP = "help";
	public static final String OPTION_CATALOG_FILE = "catalog";
	public static final String OPTION_DEEP_UPGRADE = "deepupgrade";
    public static final String OPTION_LOG_FILE = "debugInfo";

	/**
	 * Folder of the sources; resolveSourceFile may replace or extend it from a folder inside the
	 * source name, and resolveSourcePath defaults it to the working directory.
	 */
	private String sourcePath = null;	 
	private String targetPath = null;	 
	/**
	 * Set by the -catalog option and readable through getCatalogFile().
	 */
	private String catalogFile = null;	 

	/**
	 * After resolveSourceFile, the bare source name without folder or extension; a name containing
	 * "*" makes upgrade walk the directory.
	 */
	private String sourceFile = null;	 
	/**
	 * Extension split off the source name, e.g. ".cls.xml"; the directory walk lists files ending
	 * in it.
	 */
	private String sourceFileExt = null;	 

	/**
	 * Bare target name; null, or a name that contained "*", means the source name is reused.
	 */
	private String targetFile = null;	 
	private String targetFileExt = null;	 

	/**
	 * Set by -deepupgrade; makes upgradeTree recurse into subdirectories.
	 */
	private boolean deepUpgrade = false;
    private String logFile = null;
	
	private String usage = 
		"Usage: UpgradeTool [ options ] [ sourcefiles ] [ targetfiles] [ @argfiles ]\n"+
		"where possible options include:\n"+	
        "   -sourcepath <path>              Specify where to find input source files\n"+	                                                                               
        "   -d <directory>                  Specify where to place generated class files\n"+		                                                                               		
		"   -deepupgrade                    Specify if upgrade the subDirectories of sourcepath, default is false\n"+ 		
		"   -debugInfo < file name>          Specify debug log file, must be absolute path file\n"+
        "   -help                           Print a help of standard options";

	/**
	 * Runs when the class loads, before main, and gives "reporthome" a default only if no value
	 * was set, so a -Dreporthome value on the command line is kept.
	 */
	static
	{
		if( System.getProperty("reporthome") == null )
		{
			System.setProperty("reporthome", "c:\\jreport");
		}
	}
		
	/**
	 * Reads arguments left to right; an option that takes a value consumes the following argument,
	 * so "-d out a.cls" sets targetPath to "out" and makes "a.cls" the source name. With no
	 * arguments usage is printed and the JVM exits, so resolvePaths and upgrade run only after at
	 * least one argument.
	 */
	public static void main( String[] args ) throws JException
	{		
		UpgradeTool tool = new UpgradeTool();

		if( args.length> 0)
		{				
			int len = args.length;
			for( int i=0; i<len; i++  )
			{				
				if( args[i].startsWith(OPTION_PREFIX))
				{
					String name = args[i].substring(1);
					if( name.equals(OPTION_HELP) )
					{
						tool.printUsage();						
					}
					else if( name.equals(OPTION_DEEP_UPGRADE))
					{
						tool.setDeepUpgrade(true);
					}
                    else
					{
						// The value must be a following argument; "-d" as the last argument ends
						// the program through error.
						if (i+1 < len)
						{
							tool.setOption( name, args[i+1]);
							// Skips the value just consumed so it is not read again as a name.
							i++;
						}else
						{
							tool.error("\tFETAL ERROR: NO VALUE FOR OPTION ["+args[i] +"]");
						}
					}
				}
				else if( args[i].startsWith(ARG_FILE_PREFIX))
				{
					tool.ignoreArgFile(args[i].substring(1));
				}
				else
				{
					// Positional names: the first becomes the source, the second the target;
					// addArgument drops any further ones.
					tool.addArgument(args[i]);
				}
			}
		}
		else
        {
            tool.printUsage();
        }
		
		// Must precede upgrade, which reads the split source name, the extension and the resolved
		// paths.
		tool.resolvePaths();
		tool.upgrade();
        // Reached only when upgrade returns; a JException from upgrade leaves main before this
        // line.
        System.exit(0);
	}

    /**
     * @param in  source directory
     * @param out target directory, if out directory path is not absolute path,
     *            then out directory will be placed under the in directory
     * @param inf source extension like (".cls" or ".cls.xml" or ".rpt" or ".clx")
     * @param outf target extension
     * @param allTree upgrade all tree sub directory in the source or not
     * @throws JException if the source directory or an extension is invalid
     */
    private void upgradeTree( File in, File out, String inf, String outf, boolean allTree )
			 throws JException
    {
		// The source must be an existing absolute directory; a relative one fails here even if it
		// exists.
		if( in.isDirectory() && in.isAbsolute() && in.exists())
		{
			// Because && binds tighter than ||, this still rejects exactly a null extension or one
			// outside the four known suffixes.
			if( inf==null || (!inf.equals( CLS_FILE_SUFFIX ) && !inf.equals( XML_FILE_SUFFIX )
					&& !inf.equals( RPT_FILE_SUFFIX )) && !inf.equals( CLX_FILE_SUFFIX ) )
			{
				throw new JException( " source file extension can't be null and must be [.cls] or [.cls.xml] or [.rpt]or [.clx]" );
			}
			// With no target extension, files keep their source extension.
			if( outf==null )
			{
				outf = inf;
			}
			// These target checks run only when out already exists as a directory; a missing out
			// skips them and upgradeDirectory creates it later.
			if( out.isDirectory())
			{
				if( !out.isAbsolute())
				{
					 // Only the last part of a relative out is kept, so "x/y" becomes in/y.
					 out = new File(in, out.getName());
				}
				// The same folder with the same extension would replace each source with its
				// upgraded copy, so this is refused.
				if( in.equals(out) && outf.equals(inf))
				{
                    throw new JException( " can't support overwrite mode now. " );
				}
				if( !outf.equals( CLS_FILE_SUFFIX ) && !outf.equals( XML_FILE_SUFFIX ) && !outf.equals( RPT_FILE_SUFFIX )
                        && !outf.equals( CLX_FILE_SUFFIX ))
				{
					throw new JException( " target file extension can't be null and must be [.cls] or [.cls.xml] or [.rpt]or [.clx]" );
				}
			}
			
			try
			{
				// Throws JException when the directory has no .cat file; the catch below only logs
				// it, so this folder's files are skipped but subdirectories are still walked.
				String catalogFile = getCatalogFile( in );
                // The name plus extension is matched with another "*" in front, e.g. "*" + ".cls"
                // gives "**.cls", which matches any name ending in ".cls".
                String[] sources = listFiles( in, getSourceFile()+inf);
				upgradeDirectory( in.getAbsolutePath(), sources, out.getAbsolutePath(), outf, in.getAbsolutePath()+"/"+catalogFile);
			}
			catch( JException e )
			{
				JRLog.trace(6, e.getMessage() + "\n    no catalog, skip all schema files in the directory...");
			}
			
			if( allTree)
			{
				File[] subFiles =  listDirectories(in.getAbsolutePath());
				for( int i=0; i<subFiles.length; i++ )
				{
					// When out lies inside in, it is skipped, so the walk does not upgrade its own
					// output.
					if( !subFiles[i].equals( out ))
					{
						// Each subdirectory writes to a folder of the same name under out,
						// mirroring the source tree.
						File tf = new File( out, subFiles[i].getName());			
						upgradeTree( subFiles[i], tf, inf, outf, allTree );
					}
				}
			}
		}
		else
		{
			throw new JException( " source directory does not exist: "+in.getAbsolutePath() );
		}	
    }
	
    /**
     * Upgrades one report against a catalog loaded just for it; read failures and unsupported
     * upgrades are printed, not thrown.
     */
    private void upgradeFile( String source, String target, String catalogFile )
	{
		Object obj = null;		
		System.out.println( ">>> upgrade file from: "+source+" to "+target );		
		try
		{
            JetUUniverse uni = initCatalog(catalogFile);
            JetRptObject robj =
					(JetRptObject) loadObject(source, true);
            robj = UpgradeUtil.upgradeRpt( robj , uni);
			saveToFile(robj, target );
			uni.clearMem();
			uni.close();
		}
		catch( ReadFailureException e )
		{		
			e.printStackTrace();		
		}
		catch( JUpgradeNotSupportedException e )
		{		
			e.printStackTrace();		
		}
	}
	
    /**
     * Upgrades every listed name in the folder against one shared catalog, creating out if needed.
     * The catch only sees exceptions that initCatalog does not handle itself, because it prints
     * read and catalog-file failures and returns null.
     */
    private void upgradeDirectory( String in, String[] sources, String out, String outf, String catalogFile ) 
	{
		System.out.println( "+++ upgrade files in directory: "+in );		
        JetUUniverse uni = null;
		try
		{
            uni = initCatalog(catalogFile);
        }
        catch( Exception e )
		{
			e.printStackTrace();
            return;
        }
		
		File to = new File( out );
		if( !to.exists())
		{
			to.mkdirs();
		}
		
		for( int i=0; i<sources.length; i++ )
		{
			int endIndex = -1;
			// Finds where the extension starts, trying ".cls.xml" first; names with none of the
			// four are skipped. E.g. "a.cls.xml" gives endIndex 1, and with outf ".rpt" the target
			// is "a.rpt".
			if(( endIndex = sources[i].lastIndexOf( XML_FILE_SUFFIX )) == -1
					&& ( endIndex = sources[i].lastIndexOf( CLS_FILE_SUFFIX ))	== -1
					&& ( endIndex = sources[i].lastIndexOf( RPT_FILE_SUFFIX ))	== -1
                    && ( endIndex = sources[i].lastIndexOf( CLX_FILE_SUFFIX ))	== -1
					)
			{
				continue;
			}

			String target = sources[i].substring(0,endIndex) + outf;
			System.out.println( "    --- upgrade file from: "+sources[i]+" to "+target );
			Object obj = null; 	
			try
			{
                // sources holds bare names from File.list, so each is joined to its folder here.
                JetRptObject robj = (JetRptObject) loadObject(in + "/"+sources[i], true);
                robj = UpgradeUtil.upgradeRpt( robj , uni);
				saveToFile(robj, out+ "/"+target );
			}
			catch( ReadFailureException e )
			{		
				e.printStackTrace();		
			}
			catch( JUpgradeNotSupportedException e )
			{		
				e.printStackTrace();		
			}
		}
		// The shared catalog is released once, after the last file.
		uni.clearMem();
		uni.close();
    }

	private void upgrade() throws JException
	{
		// A missing name or one with a star walks the whole directory (a missing name gives no
		// extension, which the walk asks for); otherwise a single file is upgraded with the first
		// catalog found in the source path.
		if( getSourceFile() == null || getSourceFile().indexOf('*' ) != -1 )
		{
			upgradeTree( new File(sourcePath), new File(targetPath), sourceFileExt, targetFileExt, deepUpgrade );
			return;
		}
        // With no usable target name the source name is reused, and below the source extension
        // too; so "a.cls" alone is written as a.cls into targetPath.
        if(targetFile == null || targetFile.equals("*") || targetFile.trim().equals(""))
		{
			targetFile = sourceFile;		
		}
		if( targetFileExt == null )
		{
			targetFileExt = sourceFileExt;
		}
		// The catalog is the first .cat found in sourcePath; if there is none, JException leaves
		// upgrade.
		upgradeFile( getSourcePath()+"/"+getSourceFile()+getSourceFileExt(), getTargetPath()+"/"+targetFile+getTargetFileExt(),
				sourcePath+"/"+getCatalogFile(new File(getSourcePath())));       
	}

	/**
	 * Loads, upgrades and saves one file, or each file matching the wildcard; an upgrade result of
	 * null is not saved.
	 */
	private void upgradeFiles()
	{
		if( getSourceFile() == null || getSourceFile().indexOf("*" ) != -1 )
		{
			String[] sourceFiles = listSourceFiles(getSourcePath(), getSourceFile()+getSourceFileExt());
			int len = sourceFiles.length;
			
			// Walks the list from its last entry down to index 0.
			while( len-- > 0 )
			{
                System.err.println( "++++++++++++++++++++"+sourceFiles[len]);
				JetRptObject obj;
				try
				{		
                    obj = (JetRptObject) loadObject(sourceFiles[len], true);
					obj = UpgradeUtil.upgradeRpt(obj);
					
					if( obj == null )
					{
						continue;
					}
					// A fixed target name sends every upgraded file to that single output path.
					if( targetFile != null && !targetFile.equals("*"))
					{				
						saveToFile(obj, targetPath+"/"+targetFile+targetFileExt);						
						continue;
					}
					// Otherwise each output keeps its source's bare name with the target
					// extension.
					String[] tmp = splitFileName(sourceFiles[len]);
					saveToFile(obj, targetPath+"/"+tmp[1]+targetFileExt);						
				}
				catch( ReadFailureException e )
				{
					e.printStackTrace();
				}
				catch( JUpgradeException e )
				{
					e.printStackTrace();
				}			
			}			
		}
		else
		{
            JetRptObject obj;
            try
			{				
                obj = (JetRptObject) loadObject(sourceFile+sourceFileExt, true);
                obj = UpgradeUtil.upgradeRpt(obj);
									
				if( obj != null )
				{
					if( targetFile != null && !targetFile.equals("*"))
					{
						saveToFile(obj, targetPath+"/"+targetFile+targetFileExt);					
					}
					else
					{
						saveToFile(obj, targetPath+"/"+sourceFile+targetFileExt);				
					}
				}
			}
			catch( ReadFailureException e )
			{
				e.printStackTrace();
			}
			catch( JUpgradeException e )
			{
				e.printStackTrace();
			}			
		}
		
		if( deepUpgrade )
		{
			listDirectories(sourcePath);						
		}
	}	
	
	/**
	 * Returns the immediate subdirectories of the folder, or null, as File.listFiles does, when it
	 * cannot be listed.
	 */
	private File[] listDirectories( String in )
	{
		File dir = new File( in);
		return dir.listFiles(new UpgradeDirFilter(null));
	}
	
	/**
	 * Order matters: the source name goes first because a folder inside it can set sourcePath. The
	 * target path goes last because a missing or relative one is based on the final sourcePath.
	 */
	private void resolvePaths()
	{				
		ReportEnv.checkEnv(new Object(), null, 0);
		resolveSourceFile();
		resolveSourcePath();
		resolveTargetFile();
		resolveTargetPath();		
		resolveDeepUpgrade();		
	}
	
	private void resolveDeepUpgrade()
	{

	}	
	
	/**
	 * Without -d, output goes next to the sources; a relative -d is appended, e.g. sourcePath "/r"
	 * and "-d out" give "/r/out".
	 */
	private void resolveTargetPath()
	{
		if( targetPath == null )
		{
			targetPath = sourcePath;
		}
		else if( !new File(targetPath).isAbsolute() )
		{
			targetPath = sourcePath+"/"+targetPath;
		}
	}

	/**
	 * A target name that carries a folder ends the program. Otherwise the name and extension are
	 * split apart.
	 */
	private void resolveTargetFile()
	{		
		if( targetFile == null )
		{
			return;
		}
		String[] name = splitFileName(targetFile);
		if( name[0] != null )
		{
			error( " ERROR TARGET FILE ");
		}
		else
		{
			targetFile = name[1];
			targetFileExt = name[2];
		}
		// E.g. "*.rpt" gives name "*" and extension ".rpt"; the name is cleared so the source name
		// is used, and the ".rpt" extension is kept.
		if( targetFile != null && targetFile.indexOf('*' ) != -1 )
		{
			targetFile = null;
		}		
	}
	
	/**
	 * A relative -sourcepath ends the program; only absolute paths or the default pass.
	 */
	private void resolveSourcePath()
	{
		if( sourcePath == null )
		{
			sourcePath = new File(".").getAbsolutePath();
			// new File(".").getAbsolutePath() ends in a separator and ".", so cutting at the last
			// separator drops the dot: "/home/x/." becomes "/home/x".
			sourcePath = sourcePath.substring( 0, sourcePath.lastIndexOf( File.separator ));			
		}
		else if( !new File(sourcePath).isAbsolute() )
		{
			error( " PATH ERROR : ");
		}
	}
	
	private void resolveSourceFile()
	{
		// With no source file name given there is nothing to split; upgrade then walks the source
		// path.
		if( sourceFile == null )
		{
			return;
		}
		String[] name = splitFileName(sourceFile);
		// An absolute folder in the name replaces sourcePath, and a relative one is appended to
		// it. E.g. -sourcepath /r with "sub/a.cls" gives "/r/sub", name "a" and extension ".cls";
		// a relative folder without -sourcepath ends the program.
		if( name[0] != null )
		{
			if( new File(name[0]).isAbsolute() )
			{
				sourcePath = name[0];
			}
			else
			{
				if( sourcePath == null )
				{
					error( " ERROR SOURCE PATH " );
				}
				sourcePath += "/"+name[0];
			}
		}
		sourceFile = name[1];
		sourceFileExt = name[2];				
	}

	/**
	 * noCache selects LoaderNoCache, opened editable; otherwise ReportLoader is used. Every call
	 * here passes true.
	 */
	private JetObject loadObject(String fileName, boolean noCache) throws ReadFailureException
	{
		if (noCache) {
			return loadNoCache(fileName);
		} else {
			return loadReport(fileName);
		}
	}

	private JetObject loadReport(String fileName) throws ReadFailureException
	{
		ReportLoader rl = new ReportLoader(fileName);

		return rl.load();
	}

	private JetObject loadNoCache(String fileName) throws ReadFailureException
	{
		LoaderNoCache rl = new LoaderNoCache(fileName);
		rl.setEditable(true);
		return rl.load();
	}

	/**
	 * Saves under the object's instance name; any failure is printed, not thrown, so loops go on
	 * with the next file.
	 */
	public void saveToFile( JetObject obj, String fileName)
	{
		try
		{
			ReportLoader.save(obj, obj.getInstName(), fileName);
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	
    private String[] listSourceFiles( String dir, String filename )
	{
		// listFiles adds another leading "*"; the filter's regex collapses "**" into one ".*".
		return listFiles( new File(dir), "*"+filename );
	}
	
	/**
	 * Returns bare names, not paths, of entries matching "*" plus the given ending; like File.list
	 * it returns null when the folder cannot be listed.
	 */
	private String[] listFiles( File dir, String filename)
	{
		return dir.list(new UpgradeFileFilter("*"+filename));
	}
	
	
	/**
	 * Fills the source name first and then the target; a third name and later ones are ignored.
	 */
	private void addArgument( String name)
	{
		if( sourceFile == null )
		{
			sourceFile = name;
		}
		else if( targetFile == null )
		{
			targetFile = name;
		}
	}
    /**
     * Returns {folder, name, extension}. The known extension is cut off, then the last backslash,
     * or failing that the last slash, splits folder from name. E.g. "C:\r\a.rpt" gives {"C:\r",
     * "a", ".rpt"}, and "a.clx" gives {null, "a", ".clx"}. An unknown extension ends the program
     * inside error, before tmp[1] is read.
     */
    private String[] splitFileName( String fileName )
	{
		String[] tmp = { null, null, null };
		Object obj = null;		
		int index = 0;
		
		if( fileName.endsWith( CLS_FILE_SUFFIX ))
		{
			fileName = fileName.substring( 0, fileName.lastIndexOf(CLS_FILE_SUFFIX));			
			index = fileName.lastIndexOf('\\');
			if( index != -1 )
			{
				tmp[0] = fileName.substring( 0, index );
				tmp[1] = fileName.substring( index+1);
			}
			else if(( index = fileName.lastIndexOf('/' )) != -1 )
			{
				tmp[0] = fileName.substring( 0, index );
				tmp[1] = fileName.substring( index+1);
			}
			else
			{
				tmp[1] = fileName;
			}
			tmp[2] = CLS_FILE_SUFFIX;
		}
		else if( fileName.endsWith( XML_FILE_SUFFIX ))
		{
			fileName = fileName.substring( 0, fileName.lastIndexOf(XML_FILE_SUFFIX));
			index = fileName.lastIndexOf('\\');
			if( index != -1 )
			{
				tmp[0] = fileName.substring( 0, index );
				tmp[1] = fileName.substring( index+1);
			}
			else if(( index = fileName.lastIndexOf('/' )) != -1 )
			{
				tmp[0] = fileName.substring( 0, index );
				tmp[1] = fileName.substring( index+1);
			}
			else
			{
				tmp[1] = fileName;
			}
			tmp[2] = XML_FILE_SUFFIX;
		}
		else if( fileName.endsWith( RPT_FILE_SUFFIX ))
		{
			fileName = fileName.substring( 0, fileName.lastIndexOf(RPT_FILE_SUFFIX));			
			index = fileName.lastIndexOf('\\');
			if( index != -1 )
			{
				tmp[0] = fileName.substring( 0, index );
				tmp[1] = fileName.substring( index+1);
			}
			else if(( index = fileName.lastIndexOf('/' )) != -1 )
			{
				tmp[0] = fileName.substring( 0, index );
				tmp[1] = fileName.substring( index+1);
			}
			else
			{
				tmp[1] = fileName;
			}
			tmp[2] = RPT_FILE_SUFFIX;
		}
		else if( fileName.endsWith( CLX_FILE_SUFFIX))
		{
			fileName = fileName.substring( 0, fileName.lastIndexOf(CLX_FILE_SUFFIX));			
			index = fileName.lastIndexOf('\\');
			if( index != -1 )
			{
				tmp[0] = fileName.substring( 0, index );
				tmp[1] = fileName.substring( index+1);
			}
			else if(( index = fileName.lastIndexOf('/' )) != -1 )
			{
				tmp[0] = fileName.substring( 0, index );
				tmp[1] = fileName.substring( index+1);
			}
			else
			{
				tmp[1] = fileName;
			}
			tmp[2] = CLX_FILE_SUFFIX;
		}
		else
		{
			error( " FETAL ERROR FILE EXT: "+fileName );
			
		}		

		// An empty name, as in "dir/.cls", becomes the wildcard "*", which makes upgrade walk the
		// directory.
		if( tmp[1].equals(""))
		{
			tmp[1] = "*";
		}
		return tmp;
	}
		
	private void ignoreArgFile( String name)
	{		
	}	
	
	private void printUsage()
	{
		System.out.println( usage );
		System.exit(0);
	}
	
	/**
	 * Exits with status 0 right after printing, so no caller continues past an error.
	 */
	private void error( String message )
	{
		System.out.println( message );
		System.exit(0);
	}
	
	/**
	 * Handles options that take a value. A bare "-" gives the empty name, and it or any unknown
	 * name ends the program.
	 */
	private void setOption( String name, String value )
	{
		String option = name;

		if( option.equals("") )
		{
			error( " FETAL ERROR : NULL OPTION ");
		}			
		else if( option.equals(OPTION_SOURCE_PATH))
		{
			sourcePath = value;
		}
		else if( option.equals(OPTION_TARGET_PATH))
		{
			targetPath = value;
		}
		else if( option.equals(OPTION_CATALOG_FILE))
		{
			catalogFile = value;
		}
		else if( option.equals(OPTION_HELP))
		{
			printUsage();
		}
        else if( option.equals( OPTION_LOG_FILE ))
        {
            logFile = value;
        }
		else
		{
			error( " FETAL ERROR OPTION: ["+option+"]");
		}
	}


    /**
     * Loads the catalog file; on a read or catalog-file failure the trace is printed and null is
     * returned.
     */
    public JetUUniverse initCatalog(String catFile)
    {
        JetUUniverse uni = null;
        try
		{
            uni = JetUUniverse.LoadUniverse(catFile);
            System.out.println("Catalog " + uni);
		}
        catch( ReadFailureException e )
		{
			e.printStackTrace();
		}
		catch( UniverseFileException e )
		{
			e.printStackTrace();
		}
        return uni;
        
    }
	public String getCatalogFile()
	{
		return catalogFile;
	}

    /**
     * Returns the bare name of the first .cat entry in File.list order, which that method does not
     * specify; throws when the folder has none or cannot be listed.
     */
    public String getCatalogFile( File dir) throws JException
	{        
		String[] file = listFiles( dir, CAT_FILE_SUFFIX );
		if( file == null || file.length == 0 )
		{
			throw new JException( " catalog file does not exist in directory: "+dir.getAbsolutePath());
		}		
		return file[0];			
	}	
	
	public void setCatalogFile( String file)
	{
		this.catalogFile = file;
	}

	public String getSourceFile()
	{
		return this.sourceFile;
	}
	
	public void setSourceFile( String file)
	{
		this.sourceFile = file;
	}

	public String getSourceFileExt()
	{
		return this.sourceFileExt;
	}
	
	public void setSourceFileExt( String ext)
	{
		this.sourceFileExt = ext;
	}

	public String getSourcePath()
	{
		return this.sourcePath;
	}
	
	public void setSourcePath( String path)
	{
		this.sourcePath = path;
	}

	public String getTargetFile()
	{
		return this.targetFile;
	}
	
	public void setTargetFile( String file)
	{
		this.targetFile = file;
	}

	public String getTargetFileExt()
	{
		return this.targetFileExt;
	}
	
	public void setTargetFileExt( String ext)
	{
		this.targetFileExt = ext;
	}

	public String getTargetPath()
	{
		return this.targetPath;
	}
	
	public void setTargetPath( String path)
	{
		this.targetPath = path;
	}
	
	public boolean isDeepUpgrade()
	{
		return deepUpgrade;
	}
	
	public void setDeepUpgrade( boolean deepUpgrade )
	{
		this.deepUpgrade = deepUpgrade;
	}
}
