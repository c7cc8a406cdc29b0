package jet.util;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Properties;

import jet.Env;
import jet.log.JRLogger;

/**
 * This class is used to get CPU numbers on the Windows 2000/XP/XP HOME and
 * Windows NT/95/98/ME platforms.
 */

public class SystemTools {

    /**
     * Matched as a substring of the upper-cased os.name, so any name containing WINDOWS sets the
     * flags below accordingly.
     */
    public static final String OS_WIN = "WINDOWS";

    public static final String OS_WIN_NT = "WINDOWS NT";

    /**
     * Tested in reverse: isWinNT is true when the whole os.name appears somewhere inside this
     * list, e.g. "WINDOWS XP".
     */
    public static final String OS_WINNT = "WINDOWS NT WINDOWS 2000 WINDOWS XP WINDOWS 2003 WINDOWS VISTA WINDOWS NT WINDOWS 7 WIN 7 (UNKNOWN)";

    public static final String OS_WIN_2k = "WINDOWS 2000";

    /**
     * Must stay above the flags that read it, because static fields are initialised in textual
     * order.
     */
    private final static String osName = System.getProperty("os.name").toUpperCase();

    public static boolean isWinNT = (OS_WINNT.indexOf(osName) >= 0);

    /**
     * Any os.name without WINDOWS in it is treated as Unix.
     */
    public static boolean isUnixOS = (osName.indexOf(OS_WIN) < 0);

    public static boolean isWin_NT = (osName.indexOf(OS_WIN_NT) >= 0);

    public static boolean isWin2k = (osName.indexOf(OS_WIN_2k) >= 0);

    private static int cpuCount;
    
    /**
     * Declared before the static block on purpose: the helpers it calls log through this field,
     * which would still be null if it came later.
     */
    private static JRLogger logger = JRLogger.getLogger(SystemTools.class.getName());

    static {
        // Computed once at class load. Unlike getCPUs, this branch also accepts names matched only
        // by isWinNT.
        if (hasProcessorCountMethod()) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        	// A runtime report below 1 is clamped so callers always get at least one CPU.
        	cpuCount = (cpuCount < 1) ? 1 : cpuCount;
        }
        else if (isWin_NT || isWinNT) {
            cpuCount = availableProcessors();
        }
        else if (isWin2k) {
            cpuCount = getCPUsOnWin2k();
        }
        else if (isUnixOS) {
            cpuCount = getCPUsOnUnix();
        }
        else {
            cpuCount = 1; // default value
        }
    }
    
    /**
     * Checks to see if the Runtime method "availableProcessors" exists.
     *
     * @return boolean: true if the method exists, otherwise false
     */
    private static boolean hasProcessorCountMethod() {
        // find if the availableProcessors method exists
        // avoids compatibility problems with older jvms
        try {
            // Looked up by reflection so the class still loads on a runtime without the method. A
            // null parameter list means the no-argument overload.
            if (Runtime.class.getDeclaredMethod("availableProcessors", null) == null) {
                return false;
            }
        }
        catch (SecurityException e) {
            return false;
        }
        catch (NoSuchMethodException e) {
            return false;
        }
        return true;
    }

    /**
     * Number of CPUs for Windows NT/95/98 or Windows 2000/XP/XP HOME
     * platforms.
     */
    public synchronized static int getCPUs() {
        if (hasProcessorCountMethod()) {
            cpuCount = Runtime.getRuntime().availableProcessors();
        	cpuCount = (cpuCount < 1) ? 1 : cpuCount;
        }
        else if (isWin_NT){
            cpuCount = availableProcessors();
        }
        else if (isWin2k) {
            cpuCount = getCPUsOnWin2k();
        }
        else if (isUnixOS) {
            cpuCount = getCPUsOnUnix();
        }
        else {
            cpuCount = 1; // default value
        }
        return cpuCount;
    }

    public static int getCPUsOnWin2k() {
        int cpus = 1;
        String tempDir = "";
        // The file name is appended directly, so temporaryPath must end with a separator. Without
        // a path the file goes to the working directory.
        String temporaryPath = Env.temporaryPath;
        if (temporaryPath != null)
            tempDir = temporaryPath; // path

        final String regFileName = tempDir + "cpu.reg";
        try {
            exportRegistry("HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment", regFileName);
            // Read as "Unicode", which Java decodes as UTF-16 using the byte-order mark.
            String tmp = readRegistryValue(regFileName, "\"NUMBER_OF_PROCESSORS\"=", "Unicode");
            if (tmp != null)
                cpus = new Integer(tmp).intValue();
        }
        catch (Exception e) {
            // Any failure, including a value that is not a number, is logged and yields the
            // default of 1.
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }

        return cpus;
    }

    /**
     * find the amount of CPUs on a UNIX platform
     * 
     * @return: the number of CPUs
     */
    private static int getCPUsOnUnix() {
        int cpus = 1;

        try {
            Process p = null;

            // uname -X prints "key = value" lines, e.g. "NumCPU = 2", which Properties.load parses
            // directly.
            p = Runtime.getRuntime().exec("uname -X");
            int status = p.waitFor(); // wait for program finished
            InputStream is = null;
            if (status == 0) {
                is = p.getInputStream();
                Properties prop = new Properties();
                prop.load(is);
                is.close();
                
                if (prop.get("NumCPU") != null) {
                    cpus = new Integer((String)prop.get("NumCPU")).intValue(); 
                }
                else {
                    cpus = getCPUsFromProcCpuinfo();
                }
            }
            else {
                // try another
                cpus = getCPUsFromProcCpuinfo();
            }

        }
        catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }

        // Any exception leaves 1. The /proc/cpuinfo path can still return 0.
        return cpus;
    }
    
    private static int getCPUsFromProcCpuinfo() {
        // Starts at 0, not 1, so a failed command or no "processor" lines gives 0.
        int cpus = 0;
        
        try {
            //linux platform 
            Process p = null;
            BufferedReader br = null;
            String line;

            p = Runtime.getRuntime().exec("cat /proc/cpuinfo");
            int i = p.waitFor(); // wait for program finished
            InputStream is = null;
            if (i == 0) {
                is = p.getInputStream();
                br = new BufferedReader(new InputStreamReader(is));
                while ((line = br.readLine()) != null) {
                    // One "processor" line per logical CPU, e.g. four lines give 4.
                    if (line.startsWith("processor")) {
                        cpus ++;
                    }
                }
                br.close();
            }            
        }
        catch (Exception e) {
            if (logger.isErrorEnabled()) {
                logger.error("", e);
            }
        }
        
        return cpus;
    }

    /**
     * According to the environment variable return the number of the available
     * processors.
     * 
     * @return: the number of cpu if Windows NT series, or 1.
     */
    private static int availableProcessors() {
        int cpus = 1;

            //try to fetch info from registry.
            String tempDir = "";
            String temporaryPath = Env.temporaryPath;
            if (temporaryPath != null)
                tempDir = temporaryPath;

            String strTmp = null;
            try {
                String regRoot = "HKEY_LOCAL_MACHINE\\SYSTEM\\CurrentControlSet\\Control\\Session Manager\\Environment";
                String regFileName = tempDir + "cpu.reg";
                exportRegistry(regRoot, regFileName);
                String keyName = "\"NUMBER_OF_PROCESSORS\"=";
                File regFile = new File(regFileName);
                // Read first as ISO-8859-1. If the key is not found, the branch below may retry
                // through the UTF-16 reader.
                strTmp = readRegistryValue(regFileName, keyName, "8859_1");
                if (strTmp != null) {
                    cpus = new Integer(strTmp).intValue();
                }
                else {
                	// Lexical comparison: "1.4.2" and "1.3.1" sort after "1.3" and give 1. "1.3"
                	// itself or "1.2.2" take the Win2k retry.
                	if ("1.3".compareTo(System.getProperty( "java.version" )) < 0) {
                		cpus = 1;
                	} else {
                		cpus = getCPUsOnWin2k();
                	}
                }
            }
            catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
            }

        return cpus;
    }

    /**
     * read registry file and return value of a given key.
     * 
     * @param regFileName:
     *            registry file name
     * @param keyName:
     *            registry key name
     * @param encoding
     *            String: encoding name, eg. "UTF-16"
     * @return String: value of the key
     * @throws Exception
     */
    private static String readRegistryValue(String regFileName, String keyName,
            String encoding) throws Exception {
        // Stays null when the file is missing or no line starts with the key. Read errors are
        // logged, not thrown.
        String value = null;
        File regFile = new File(regFileName);
        if (regFile.exists()) {
            String line;
            BufferedReader br = null;
            try {
                br = new BufferedReader(new InputStreamReader(
                        new FileInputStream(regFile), encoding));

                while ((line = br.readLine()) != null) {
                    // Case-insensitive prefix match. The value is everything after the first '=',
                    // e.g. "NUMBER_OF_PROCESSORS"="2" gives "2".
                    if (line.toUpperCase().startsWith(keyName.toUpperCase())) {
                        value = line.substring(line.indexOf("=") + 1, line
                                .length());
                        value = unescape(value);
                        break;
                    }
                }
            }
            catch (Exception e) {
                if (logger.isErrorEnabled()) {
                    logger.error("", e);
                }
                if (br != null) {
                    br.close();
                }
            }
            finally {
                if (br != null) {
                    br.close();
                }
            }
        }
        return value;
    }

    /**
     * escape the string and strip quote markers
     * 
     * @param str
     *            String: string which will be escaped
     * @return String: escaped string
     */
    private static String unescape(String str) {
        StringBuffer sb = new StringBuffer();
        str = stripQuotes(str);
        char c;
        for (int i = 0; i < str.length(); i++) {
            if ((c = str.charAt(i)) == File.separatorChar) {
                c = str.charAt(++i);
                sb.append(c);
            }
            else {
                sb.append(c);
            }
        }

        return sb.toString();
    }

    /**
     * @param str
     *            String
     * @return String: strips off quotes if any
     */
    private static String stripQuotes(String str) {
        int len = str.length();
        // Only a pair of quotes at both ends is removed. A lone '"' or a one-sided quote is
        // returned unchanged.
        if (len >= 2 && str.charAt(0) == '"' && str.charAt(len - 1) == '"') {
            return str.substring(1, len - 1);
        }
        return str;
    }

    /**
     * save the registry key to a file.
     * 
     * @param key:
     *            key name
     * @param fileName:
     *            file name
     * @throws IOException
     */
    private static void exportRegistry(String key, String fileName)
            throws IOException {

        // Both paths are quoted because the key contains a space ("Session Manager").
        Process p = Runtime.getRuntime().exec(
                "regedit -e \"" + fileName + "\"" + " " + "\"" + key + "\"");
        try {
            // Waiting lets regedit finish writing the file before the caller reads it.
            p.waitFor();
        }
        catch (InterruptedException ie) {

        }
    }

}
