/*
 * Finds, reads, writes, deletes and lists localized properties bundles that sit beside report
 * files or in data-mapping folders. A report bundle's name is the report file name with a .cls,
 * .rpt or .lc suffix removed, plus FILENAME_CONCAT_CHAR, the locale and PROPS_FILE_EXTENSION.
 * Files ending in .lc use an LCNLS subfolder. resolveBundleFile builds that name, and the report
 * load, save and delete paths all go through it, so they agree on one file per locale. Loading a
 * report bundle recurses down the locale fallback and links each level as the parent of the level
 * above. Data-mapping bundles instead load only the single most specific file that exists, and the
 * listing methods turn file-name suffixes back into ISO-checked locales or shared prefixes.
 */
package jet.util;

import com.mirevo.util.JRLog;

import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.Hashtable;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;
import java.util.Vector;

import jet.util.nls.NLSResource;
import jet.util.nls.NLSToolKit;

/**
 * All members are static; the unqualified setReplaceMapping call in newNLSResourceBundle resolves
 * through the NLSToolKit superclass.
 */
public class NLSResourceBundleManager extends NLSToolKit {
	
	/**
	 * Wraps the path string in a File and resolves it exactly as loadNLSResourceBundle does.
	 */
	public static NLSResourceBundle loadReportNLSBundle(String reportFilePath, Locale targetLocale, String remoteHost) throws IOException {
		return loadNLSResourceBundle(new File(reportFilePath), targetLocale, remoteHost);
	}
	
	/**
	 * Returns a bundle for targetLocale whose parent chain mirrors the locale fallback. For
	 * /r/sales.rpt and en_US the files are sales+CONCAT+en_US, then sales+CONCAT+en, then sales
	 * plus the extension, each in /r. The recursion stops at the base file because its parent
	 * locale is null. The result is non-null whenever bundleFile is, even if no file exists.
	 * remoteHost is only passed on to the recursive call.
	 */
	public static NLSResourceBundle loadNLSResourceBundle(File bundleFile, Locale targetLocale, String remoteHost) {
		if(bundleFile == null)
			return null;
		try {
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6205001, new String[] {bundleFile.getAbsolutePath(), String.valueOf(targetLocale)});
			
			Object[] resolveResult=NLSResourceBundleManager.resolveBundleFile(bundleFile, targetLocale);
			File actualBundleFile=new File((File)resolveResult[0],(String)resolveResult[1]);
			Locale identifier = (Locale)resolveResult[2];
			Locale parentLocale = (Locale)resolveResult[3];
			
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6205002, new String[] {actualBundleFile.getAbsolutePath()});
			
			//#1 - load the bundle for the target locale
			InputStream bundleFileInputStream = null;
			NLSResourceBundle specifiedBundle =null;
			if(actualBundleFile.exists())  {
				specifiedBundle = NLSResourceBundleManager.newNLSBundleInstance(identifier);
				// A read error is only traced: the bundle is still returned and its parent chain
				// still attached.
				try {
					bundleFileInputStream = new FileInputStream(actualBundleFile);
					specifiedBundle.load(bundleFileInputStream);
				} catch (IOException e) {
					if(JRLog.isTrace(6))
						JRLog.trace(6, 6205003, new String[] {e.getMessage(), actualBundleFile.getAbsolutePath()});
				}  finally {
					try {
						if(bundleFileInputStream!=null)
							bundleFileInputStream.close();
					} catch (IOException e) {}
				}
			} else  {
				if(JRLog.isTrace(6))
					JRLog.trace(6, 6205003, new String[] {"File Not Found", actualBundleFile.getAbsolutePath()});
				// A missing file is not an error; an empty bundle with the resolved locale still
				// receives the parent chain below.
				specifiedBundle = NLSResourceBundleManager.newNLSBundleInstance(identifier);
			}
			

			//#2 - load the bundle of parent Locale.
			NLSResourceBundle parentBundle = (parentLocale==null? null: loadNLSResourceBundle(bundleFile, parentLocale, remoteHost) );
			
			//#3 - resets parent bundle
			if(parentBundle!=null)
				specifiedBundle.resetParent(parentBundle);
			
			return specifiedBundle;
		} finally {
			// Runs even when an exception escapes, so every entry trace gets a matching exit
			// trace.
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6205004, new String[] {bundleFile.getAbsolutePath(), String.valueOf(targetLocale)});
		}
	}
	
	/**
	 * Returns {folder, base name}. The name loses a trailing .cls, .rpt or .lc, matched
	 * case-insensitively, and .lc maps to the LCNLS subfolder; any other name is kept whole. This
	 * repeats the first half of resolveBundleFile, so both must change together, or listing and
	 * loading would look in different places.
	 */
	private static Object[] splitNameAndParent(File reportFile) {
		File reportFolder = reportFile.getParentFile();
		String reportFileName=reportFile.getName();
		String lowerCaseName = reportFileName.toLowerCase();
		int length=reportFileName.length();
		if ((lowerCaseName.endsWith(".cls"))) {
			reportFileName = reportFileName.substring(0,length- ".cls".length());
		}else if ((lowerCaseName.endsWith(".rpt"))) {
			reportFileName = reportFileName.substring(0,length- ".rpt".length());
		}else if ((lowerCaseName.endsWith(".lc"))) {
			reportFileName = reportFileName.substring(0,length- ".lc".length());
			reportFolder = new File(reportFolder, "LCNLS");
		}

		return new Object[]{reportFolder, reportFileName};
	}
	
	/**
	 * Returns {folder, bundle file name, locale stored in the bundle, parent locale or null};
	 * callers read these slots by index.
	 */
	private static Object[] resolveBundleFile(File reportFile, Locale targetLocale) {
		File reportFolder = reportFile.getParentFile();
		String reportFileName=reportFile.getName();
		String lowerCaseName = reportFileName.toLowerCase();
		int length=reportFileName.length();
		if ((lowerCaseName.endsWith(".cls"))) {
			reportFileName = reportFileName.substring(0,length- ".cls".length());
		}else if ((lowerCaseName.endsWith(".rpt"))) {
			reportFileName = reportFileName.substring(0,length- ".rpt".length());
		}else if ((lowerCaseName.endsWith(".lc"))) {
			reportFileName = reportFileName.substring(0,length- ".lc".length());
			reportFolder = new File(reportFolder, "LCNLS");
		}

		
		String bundleFileName=null;
		Locale identifier = null;
		Locale parentLocale = null;
		// A null locale, or one with no language even if it has a country, selects the base file
		// with the root locale and no parent, which ends the load recursion.
		if(targetLocale == null || String.valueOf(targetLocale).length()==0 || targetLocale.getLanguage().length()==0) {
			bundleFileName =  reportFileName+NLSResourceBundle.PROPS_FILE_EXTENSION;
			identifier = new Locale("","");
			parentLocale = null;
		} else {
			// With a country, the whole toString names the file, so en_US_WIN keeps its variant in
			// the name while the parent drops to plain en. Without a country, any variant is
			// dropped and the parent is the root locale.
			if(targetLocale.getCountry().length()>0) {
				bundleFileName =  reportFileName+NLSResourceBundle.FILENAME_CONCAT_CHAR+String.valueOf(targetLocale)+NLSResourceBundle.PROPS_FILE_EXTENSION;
				identifier = targetLocale;
				parentLocale = new Locale(targetLocale.getLanguage(),"");
			} else {
				bundleFileName =  reportFileName+NLSResourceBundle.FILENAME_CONCAT_CHAR+targetLocale.getLanguage()+NLSResourceBundle.PROPS_FILE_EXTENSION;
				identifier = new Locale(targetLocale.getLanguage(),"");
				parentLocale = new Locale("","");
			}
		}
		
		return new Object[] {reportFolder, bundleFileName, identifier, parentLocale};
	}	
		
	
	

	public static void saveReportNLSBundle(NLSResourceBundle bundle, String reportFilePath, Locale targetLocale, boolean useDefaultTemplate, boolean useBlankTemplate) throws IOException  {
		 saveNLSResourceBundle(bundle, new File(reportFilePath), targetLocale, useDefaultTemplate, useBlankTemplate);
	}

	/**
	 * Writes bundle to the file resolveBundleFile picks for targetLocale; a null locale means the
	 * base file. The locale reset and optional merge act on bundle.duplicate(), not on the passed
	 * bundle. When useDefaultTemplate is false, the existing file for that locale is loaded first
	 * and merged in through mergeWith, with useBlankTemplate forwarded. When it is true, the
	 * existing file is overwritten, because FileOutputStream truncates it.
	 */
	public static void saveNLSResourceBundle(NLSResourceBundle bundle, File resourceFile, Locale targetLocale, boolean useDefaultTemplate, boolean useBlankTemplate) throws IOException  {
		OutputStream bundleFileOutputStream = null;
		if(targetLocale == null)
			targetLocale = new Locale("","","");
		
		if(JRLog.isTrace(6))
			JRLog.trace(6, 6205005, new String[] {resourceFile.getAbsolutePath(), String.valueOf(targetLocale), String.valueOf(useDefaultTemplate), String.valueOf(useBlankTemplate)});
		NLSResourceBundle updateBundle = (NLSResourceBundle)bundle.duplicate();
		updateBundle.resetLocale(targetLocale);
		if(!useDefaultTemplate)  {//merge with template
			// The template comes with its parent chain, and a missing file yields an empty
			// template rather than an error.
			NLSResourceBundle templateBundle = loadNLSResourceBundle(resourceFile, targetLocale, null);
			updateBundle.mergeWith(templateBundle, useBlankTemplate);
		}
		
		Object[] resolveResult=NLSResourceBundleManager.resolveBundleFile(resourceFile, targetLocale);
		File resourceFolder =(File)resolveResult[0];
		// The folder may not exist yet, notably LCNLS for .lc reports; mkdirs creates it so the
		// FileOutputStream below can open.
		if(!resourceFolder.exists())
			resourceFolder.mkdirs();
		File actualBundleFile=new File(resourceFolder,(String)resolveResult[1]);
		 
		
		try {
			if(JRLog.isTrace(6))
				JRLog.trace(6, 6205006, new String[] {actualBundleFile.getAbsolutePath()});
			
			bundleFileOutputStream = new FileOutputStream(actualBundleFile);
			
			updateBundle.store(bundleFileOutputStream);
			
		} finally {
			// Nested finally, so the exit trace runs even if close itself throws.
			try {
				if(bundleFileOutputStream != null) {
					bundleFileOutputStream.close();
				}
			}finally {
				if(JRLog.isTrace(6))
					JRLog.trace(6, 6205007, new String[] {resourceFile.getAbsolutePath(), String.valueOf(targetLocale), actualBundleFile.getAbsolutePath()});
			}
		}
	}
	
	public static Locale[] getAvailableLocalesOfReport(String reportFilePath) {
		return getAvailableLocalesOf(new File(reportFilePath));
	}

	/**
	 * A directory yields an empty array. A missing bundle folder makes listFiles return null,
	 * which toLocales treats as no files.
	 */
	public static Locale[] getAvailableLocalesOf(File reportFile) {
		if(reportFile.isDirectory()) //a folder?
			return new Locale[0];
		

		Object[] splitResult=NLSResourceBundleManager.splitNameAndParent(reportFile);
		String reportNameWithoutPath =(String)splitResult[1];
		File bundleFilePath =(File)splitResult[0];

		File[] localeBundleFiles =listMatchingFiles(reportNameWithoutPath, NLSResourceBundle.PROPS_FILE_EXTENSION, bundleFilePath);
		return toLocales(localeBundleFiles, reportNameWithoutPath);
	}


	/**
	 * Accepts names that end with extension after only the name is lowercased, and that start with
	 * prefix, compared case-sensitively.
	 */
	private static File[] listMatchingFiles(String prefix,String extension, File outputDirectory) {
		FilenameFilter  localeBundleFileFilter = new FilenameFilter (){
			public boolean accept(File dir, String name) {
				if(!name.toLowerCase().endsWith(extension))
					return false;
				if(!name.startsWith(prefix))
					return false;
				return true;
			} 
		};
				
		return outputDirectory.listFiles(localeBundleFileFilter);
	}


	public static boolean deleteReportNLSBundleFile(String reportFilePath, Locale targetLocale) {
		return deleteNLSResourceBundle(new File(reportFilePath),targetLocale);
	}
	
	/**
	 * Deletes only the one file resolveBundleFile names for targetLocale (the base file for null);
	 * the language and base bundles it falls back to are left alone. Returns false when that file
	 * is absent or File.delete fails.
	 */
	public static boolean deleteNLSResourceBundle(File reportFile, Locale targetLocale) {
		if(reportFile == null)
			return false;
		
		Object[] resolveResult=NLSResourceBundleManager.resolveBundleFile(reportFile, targetLocale);
		File actualBundleFile=new File((File)resolveResult[0],(String)resolveResult[1]);

		if(actualBundleFile.exists()) {
			return actualBundleFile.delete();
		}
			
		return false;
	}
	
		
	/**
	 * Cuts resourcePrefix and the extension off each name and splits the rest on '_'. A remainder
	 * that does not start with FILENAME_CONCAT_CHAR, such as the bare base file, leaves all parts
	 * empty and gives the root locale.
	 */
	private static Locale[] toLocales(File[] localeBundleFiles, String resourcePrefix) {
		int length=(localeBundleFiles == null? 0 :localeBundleFiles.length);
		List availableLocales=new Vector(length);
		for(int i=0;i<length;i++) {
			String bundleName=localeBundleFiles[i].getName();
			String localeParts = bundleName.substring(resourcePrefix.length(), bundleName.length()-NLSResourceBundle.PROPS_FILE_EXTENSION.length());
			String language="";
			String country="";
			String variant="";
			if(localeParts.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR)) {
				int langCountryPartIndex =-1, countryVariantPartIndex = -1;
				// Skips the first character as the separator. Text up to the next '_' is the
				// language, the next field is the country, and everything after the second '_' is
				// the variant. A remainder reading en_US_WIN after its first character gives en,
				// US, WIN; one reading fr gives language fr only.
				langCountryPartIndex =localeParts.indexOf('_', 1);
				if (langCountryPartIndex > 0) {
					language = localeParts.substring(1, langCountryPartIndex);
					countryVariantPartIndex = localeParts.indexOf('_', langCountryPartIndex +1);
					if (countryVariantPartIndex > 0) {
						country = localeParts.substring(langCountryPartIndex +1, countryVariantPartIndex);
						variant = localeParts.substring(countryVariantPartIndex + 1);
					}  else
						country = localeParts.substring(langCountryPartIndex +1, localeParts.length());
				} else 
					language = localeParts.substring(1);
				
			}
			// Files whose language or country is not an ISO code are dropped instead of failing
			// the listing; the variant is never checked.
			if(isValidLocaleParts(country, language, variant)) {
				availableLocales.add(new Locale(language,country,variant));
			}
		}
		
		// The array keeps the order in which listFiles returned the files.
		Locale[] locales = (Locale[]) availableLocales.toArray(new Locale[0]);
		
		return locales;
	}
	
	
	/**
	 * The arguments come in the order country, language, variant. An empty language passes, so the
	 * root locale is valid; a non-empty country must also be an ISO code.
	 */
	private static boolean isValidLocaleParts(String country, String language, String variant) {
		if(isValidLanguage(language))
			if(country == null || country.length()==0)
				return true;
			else 
				return isValidCountry(country);
			
		return false;
	}
	
	/**
	 * Searches Locale.getISOLanguages, ignoring case. An empty string counts as valid so the root
	 * locale survives toLocales, while null is rejected.
	 */
	private static boolean isValidLanguage(String language) {
		if(language == null)
			return false;
		if(language.length()==0)
			return true;
		String[] ISOLanguages = Locale.getISOLanguages();
		for(int i=0;i<ISOLanguages.length;i++) {
			if(ISOLanguages[i].equalsIgnoreCase(language))
				return true;
		}
		return false;
	}
	
	/**
	 * Searches Locale.getISOCountries, ignoring case, so us and US both pass. Empty or null
	 * matches nothing and returns false.
	 */
	private static boolean isValidCountry(String country) {
		String[] ISOCountries = Locale.getISOCountries();
		for(int i=0;i<ISOCountries.length;i++) {
			if(ISOCountries[i].equalsIgnoreCase(country))
				return true;
		}
		return false;
	}
	

	/**
	 * The bundle starts with targetLocale, but after resetDataMappingNLSBundle it carries the
	 * locale of the file actually found.
	 */
	public static NLSResourceBundle loadDataMappingNLSBundle(String bundleFilePath, String datamappingName, Locale targetLocale) throws IOException {
		NLSResourceBundle bundle = newDataMappingNLSBundle(targetLocale);
		resetDataMappingNLSBundle( bundle, bundleFilePath,  datamappingName,  targetLocale);
		return bundle;
	}	
	
	/**
	 * Replaces bundle's content with the most specific existing file under bundleFilePath. For dm
	 * and fr_CA it tries dm+CONCAT+fr_CA, then dm+CONCAT+fr, then dm plus the extension. Only that
	 * one file is loaded; no parent chain is built here.
	 */
	public static void resetDataMappingNLSBundle(NLSResourceBundle bundle, String bundleFilePath, String datamappingName, Locale targetLocale) throws IOException {
		Locale parentLocale = targetLocale;
		File bundleFile =null;
		bundleFile = new File(bundleFilePath, datamappingName+NLSResourceBundle.FILENAME_CONCAT_CHAR+targetLocale+NLSResourceBundle.PROPS_FILE_EXTENSION);
		// targetLocale is dereferenced as soon as the first file is missing, so callers must pass
		// a non-null locale.
		if(!bundleFile.exists()) {
			parentLocale = new Locale(targetLocale.getLanguage(), "");
			bundleFile = new File(bundleFilePath, datamappingName+NLSResourceBundle.FILENAME_CONCAT_CHAR+targetLocale.getLanguage()+NLSResourceBundle.PROPS_FILE_EXTENSION);
			if(!bundleFile.exists()) {
				parentLocale = new Locale("", "");
				bundleFile = new File(bundleFilePath, datamappingName+NLSResourceBundle.PROPS_FILE_EXTENSION);
			}
		}
		
		// The locale is reset and the content cleared before loading, so when no file exists the
		// bundle ends up empty with the root locale.
		bundle.resetLocale(parentLocale);
		bundle.clear();
		if(bundleFile!=null && bundleFile.exists())  {
			InputStream bundleFileInputStream = new FileInputStream(bundleFile);
			try {
				bundle.load(bundleFileInputStream);
			} finally {
				bundleFileInputStream.close();
			}
		} 
	}
	
	/**
	 * Always writes name+CONCAT+locale text. A root locale has empty text, so its file name
	 * differs from the bare file that resetDataMappingNLSBundle falls back to. The caller's bundle
	 * has its locale reset as a side effect; when its locale then equals targetLocale, a duplicate
	 * is what gets stored. targetLocale must be non-null, and bundleFilePath is not created here,
	 * so FileOutputStream fails if the folder is absent.
	 */
	public static void saveDataMappingNLSBundle(NLSResourceBundle bundle, String bundleFilePath, String datamappingName, Locale targetLocale) throws IOException {
		OutputStream bundleFileOutputStream = null;
		NLSResourceBundle updateBundle = bundle;

		bundle.resetLocale(targetLocale);
		if(targetLocale.equals(bundle.getLocale())) {
			NLSResourceBundle defaultBundle = (NLSResourceBundle)bundle.duplicate();
			defaultBundle.resetLocale(targetLocale);
			updateBundle = defaultBundle;
		}
		Locale identifier = targetLocale;
		File bundleFile = new File(bundleFilePath, datamappingName+NLSResourceBundle.FILENAME_CONCAT_CHAR+identifier+NLSResourceBundle.PROPS_FILE_EXTENSION);
		
		bundleFileOutputStream = new FileOutputStream(bundleFile);
		try {
			updateBundle.store(bundleFileOutputStream);
		} finally {
			if(bundleFileOutputStream != null) {
				bundleFileOutputStream.close();
			}
		}		
	}
	
	/**
	 * Uses the same name pattern as saveDataMappingNLSBundle rather than the fallback search, so
	 * only that exact file is removed.
	 */
	public static boolean deleteDataMappingNLSBundleFile(String bundleFilePath, String datamappingName, Locale locale) {
		Locale identifier = locale;
		
		File bundleFile = new File(bundleFilePath, datamappingName+NLSResourceBundle.FILENAME_CONCAT_CHAR+identifier+NLSResourceBundle.PROPS_FILE_EXTENSION);
		if(bundleFile.exists())
			return bundleFile.delete();
		return false;
	}
	
	public static List getAvailableNLSResourceFilePrefix(String bundleFilePath) {
		return getAvailableNLSResourceFilePrefix(new File(bundleFilePath));
	}
	
	/**
	 * Collects the distinct name prefixes of a folder's properties files by removing each name's
	 * locale suffix, then inserts an empty string first. A null or non-directory path returns an
	 * empty list without that leading entry.
	 */
	public static List getAvailableNLSResourceFilePrefix(File bundleFilePath) {
		if(bundleFilePath == null || !bundleFilePath.isDirectory())
			return new Vector();
		
		FileFilter fileFilter = new FileFilter() {
            public boolean accept(File path) {
            	if(path.isDirectory()) //file must be regular file
            		return false;
            	// Keeps regular files whose name ends with the extension, ignoring case.
            	if(!path.getName().toLowerCase().endsWith(NLSResourceBundle.PROPS_FILE_EXTENSION.toLowerCase()))
            		return false;
                return true;
            }
        };		
        File[] nlsResourceFiles = bundleFilePath.listFiles(fileFilter);

		List nlsPrefixList=new Vector();
        for(int i = 0; i < nlsResourceFiles.length; i++) {
        	String resourceFileName = nlsResourceFiles[i].getName();
        	resourceFileName = resourceFileName.substring(0, resourceFileName.length()-NLSResourceBundle.PROPS_FILE_EXTENSION.length());
        	// A name that begins with the separator has no prefix of its own.
        	if(resourceFileName.startsWith(NLSResourceBundle.FILENAME_CONCAT_CHAR))
        		continue;
        	
        	// StringTokenizer treats each character of FILENAME_CONCAT_CHAR as a delimiter and
        	// drops empty tokens, so doubled separators collapse.
        	StringTokenizer suffixTokens = new StringTokenizer(resourceFileName, NLSResourceBundle.FILENAME_CONCAT_CHAR);
        	List tokenList = new Vector();
        	
        	while (suffixTokens.hasMoreTokens()) {
        		tokenList.add(suffixTokens.nextToken());
        	}
        	
        	int tokenNum = tokenList.size();
        	StringBuffer fullNLSPrefix = new StringBuffer(resourceFileName.length());
        	
        	// The first token is always kept. A later ISO language token is held in cachedToken
        	// until the next token decides its fate; a language still held at the end is dropped.
        	// Tokens orders, en, US give orders; orders, fr give orders; sales, q1 give
        	// sales+CONCAT+q1, because q1 is not a language.
        	boolean langNameFound = false;
        	String cachedToken = "";
        	
        	fullNLSPrefix.append((String)tokenList.get(0));
        	
        	for(int k = 1 ; k < tokenNum; k++){
        		String token = (String)tokenList.get(k);
        		
        		if(langNameFound){
        			if(isValidCountry(token)){
        				// a language/country pair at the end is the locale suffix, not part of the prefix
        				if(k == tokenNum-1 || k == tokenNum-2)
        					break;
        				langNameFound = false;
        				fullNLSPrefix.append(cachedToken).append(NLSResourceBundle.FILENAME_CONCAT_CHAR).append(token);
        				cachedToken = "";
        			} else {
        				// langNameFound stays true here, so the token after this one is again
        				// tested as a country.
        				fullNLSPrefix.append(cachedToken).append(NLSResourceBundle.FILENAME_CONCAT_CHAR).append(token);
        				cachedToken = "";
        			}
        		} else {
        			if(isValidLanguage(token)){
        				langNameFound = true;
        				cachedToken = NLSResourceBundle.FILENAME_CONCAT_CHAR + token;
        			} else {
        				fullNLSPrefix.append(NLSResourceBundle.FILENAME_CONCAT_CHAR).append(token);
        			}
        		}
        		
        	}
        	
        	addIfAbsent(nlsPrefixList, fullNLSPrefix.toString());
        }
        
        nlsPrefixList.add(0,"");
        return nlsPrefixList;			
	}

	/**
	 * The linear contains check keeps the first occurrence and the scan order.
	 */
	private static void addIfAbsent(List nlsPrefixList, String fullNLSPrefix) {
		if (nlsPrefixList.contains(fullNLSPrefix))
			return;
		nlsPrefixList.add(fullNLSPrefix);
	}

	public static Locale[] getAvailableLocalesOfFieldNLS(String bundleFilePath, String nlsPrefix) {
		return getAvailableLocalesOfFieldNLS(new File(bundleFilePath), nlsPrefix);
	}
	
	/**
	 * Same listing as getAvailableLocalesOf, but with a caller-given prefix and folder and without
	 * suffix stripping or the LCNLS mapping. A null or non-directory folder gives an empty array.
	 */
	public static Locale[] getAvailableLocalesOfFieldNLS(File bundleFilePath, String nlsPrefix) {
		if(bundleFilePath == null || !bundleFilePath.isDirectory())
			return new Locale[0];
		
		File[] localeBundleFiles=listMatchingFiles(nlsPrefix, NLSResourceBundle.PROPS_FILE_EXTENSION, bundleFilePath);
		return toLocales(localeBundleFiles, nlsPrefix);
	}	
	
	/**
	 * Cuts the extension by length only, so bundleFileName must end with it. Compares the end of
	 * the remaining text, ignoring case, with the toString of every locale installed in the JVM
	 * and keeps the longest match. On equal lengths the later locale wins because of <=, and with
	 * no match the root locale is returned. A name ending in en_US picks en_US over shorter
	 * candidates.
	 */
	public static Locale parseNLSBoundleFileLocale(String bundleFileName) {
		String localeString = bundleFileName.substring(0,bundleFileName.length()- NLSResourceBundle.PROPS_FILE_EXTENSION.length());
		Locale[] availableLocales = Locale.getAvailableLocales();
		int length=availableLocales.length;
		List matchedLocales = new Vector();
		for(int i=0;i<length;i++) {
			if(localeString.toLowerCase().endsWith(availableLocales[i].toString().toLowerCase()))
				matchedLocales.add(availableLocales[i]);
		}
		
		length = matchedLocales.size();
 		Locale longestLocale = new Locale("", "", "");
		for(int i=0;i<length; i++) {
			Locale matchedLocale = (Locale)matchedLocales.get(i);
			if(longestLocale.toString().length() <= matchedLocale.toString().length())
				longestLocale = matchedLocale;
		}
		return longestLocale;
	} 


	/**
	 * Creates an empty bundle; this and the other factories below all set isNewVersion before
	 * returning.
	 */
	public static NLSResourceBundle newNLSBundleInstance(Locale localeId)  {
		NLSResourceBundle bundle = new NLSResourceBundle(localeId);
		bundle.isNewVersion = true;//set to new version
		return bundle;
	}
	
	public static NLSResourceBundle newDataMappingNLSBundle(Locale localeId) {
		DataMappingNLSBundle dataMappingNLSBundle = new DataMappingNLSBundle(localeId);
		dataMappingNLSBundle.isNewVersion = true;//set to new version
		return dataMappingNLSBundle;
	}
	

	/**
	 * Reads inputStream but leaves it open; the caller owns it and must close it.
	 */
	public static NLSResourceBundle newNLSBundleInstance(Locale localeId,InputStream inputStream ) throws IOException{
		NLSResourceBundle bundle = new NLSResourceBundle(localeId);
		bundle.isNewVersion = true;//set to new version
		bundle.load(inputStream);
		return bundle;
	}
	
	/**
	 * Like the stream factory above, but builds a DataMappingNLSBundle; inputStream is not closed
	 * here.
	 */
	public static NLSResourceBundle newDataMappingNLSBundle(Locale localeId, InputStream inputStream) throws IOException{
		DataMappingNLSBundle dataMappingNLSBundle = new DataMappingNLSBundle(localeId);
		dataMappingNLSBundle.isNewVersion = true;//set to new version
		dataMappingNLSBundle.load(inputStream);
		return dataMappingNLSBundle;
	}
	
	/**
	 * Content comes from dataMappingKVMap through setReplaceMapping instead of being read from a
	 * stream or file.
	 */
	public static NLSResourceBundle newDataMappingNLSBundle(Locale localeId, Map dataMappingKVMap) {
		DataMappingNLSBundle dataMappingNLSBundle = new DataMappingNLSBundle(localeId);
		dataMappingNLSBundle.isNewVersion = true;//set to new version
		dataMappingNLSBundle.setReplaceMapping(3, dataMappingKVMap, true);
		return dataMappingNLSBundle;
	}

	
	/**
	 * Sorts flat property keys into seven maps, each matching the KEYPREFIXES entry at the same
	 * index, and installs them with the inherited setReplaceMapping.
	 */
	public static NLSResourceBundle newNLSResourceBundle(Properties slaveProps, Locale targetLocale) {
		Map[] kvMaps = new Map[7];
		for(int i=0;i<7;i++) 
			kvMaps[i] =new Hashtable();

		Set<Entry<Object, Object>> entrySet = slaveProps.entrySet();
		for(Entry entry : entrySet) {
			String key = (String)entry.getKey();
			// Each key goes to the first prefix it starts with, so the order of KEYPREFIXES
			// decides when one prefix begins another; keys matching no prefix are ignored. Because
			// kvMaps has seven slots, KEYPREFIXES must have at most seven entries.
			for(int i=0;i<NLSResource.KEYPREFIXES.length;i++) {
				if(key.startsWith(NLSResource.KEYPREFIXES[i])) {
					// The stored key drops the prefix plus two further characters, and the value
					// is stored as its String.valueOf text.
					kvMaps[i].put(key.substring(NLSResource.KEYPREFIXES[i].length()+2), String.valueOf(entry.getValue()));
					break;
				}
			}
		}
	
		
		NLSResourceBundle bundle = newNLSBundleInstance(targetLocale);
		setReplaceMapping(bundle, kvMaps, true);
		return bundle;
	}

}
