package jet.cs.util;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.Hashtable;
import java.util.Properties;
import java.util.TimeZone;
import java.util.Vector;

import jet.JCliResource;
import jet.cs.CSMail;
import jet.cs.CSUtil;
import jet.cs.CustomTaskManager;
import jet.cs.FileNameFromTemplate;
import jet.cs.JRMail;
import jet.cs.QuickSort;
import jet.export.pdf.SignatureTools;
import jet.util.EncodingSupport;
import jet.util.HeadlessHelper;

/**
 * To isolate the internal classes' interface
 */
public class APIUtil {
	/**
	 * No instances: all members are static.
	 */
	private APIUtil(){
		
	}
	
	/**
	 * Parse the integer and ignore the exception.
	 * @param s The string
	 * @return  The value,0 if can't parse
	 */
	public static int parseInt(String s){
		return CSUtil.parseInt(s);
	}
	
	/**
	 * Parse the integer and ignore the exception.
	 * @param s The string
	 * @param dftValue default value
	 * @return  The value
	 */
	public static int parseInt(String s,int dftValue){
		return CSUtil.parseInt(s,dftValue);
	}
	/**
	 * Parse the long and ignore the exception.
	 * @param s The string
	 * @return  The value,0 if can't parse
	 */
	public static long parseLong(String s){
		return CSUtil.parseLong(s);
	}
	
	/**
	 * Parse the long and ignore the exception.
	 * @param s The string value
	 * @param dftValue default value
	 * @return  The value
	 */
	public static long parseLong(String s,int dftValue){
		// The int default is widened to long before delegating.
		return CSUtil.parseLong(s,dftValue);
	}
	
	/**
	 * Parse the long and ignore the exception.
	 * @param s The string
	 * @param dftValue default value
	 * @return  The value
	 */
	public static long parseLong(String s,long dftValue){
		return CSUtil.parseLong(s,dftValue);
	}
	/**
	 * Get a boolean value from a nullable string.
	 * @param o the string
	 * @return the boolean value
	 */
	public static boolean getBoolean(String o){
		return CSUtil.getBoolean(o);
	}
	
	/**
	 * Get a boolean value from a nullable string.
	 * @param o the string
	 * @param dftValue default value
	 * @return the boolean value
	 */
	public static boolean getBoolean(String o,boolean dftValue){
		return CSUtil.getBoolean(o,dftValue);
	}

    /**
	 * Get default time zone.
	 *
	 * @return default time zone.
	 */
	public static String getDefaultTimeZone(){
		return CSUtil.getDefaultTimeZone();
	}

	/**
	 * get the stack trace of a throwable.
	 *
	 * @param t the throwable.
	 * @return stack trace string.
	 */
	public static String getStackTraceString(Throwable t){
	   StringWriter writer = new StringWriter();
	   // A null throwable yields an empty string.
	   if(t != null)
	       t.printStackTrace(new PrintWriter(writer));
	   return writer.toString();
	}
	/**
	 * Get the date string representation with time zone.
	 *
	 * @param date
	 * @param timeZone
	 * @return  the representation
	 */
	public static String toDateTimeString(Date date, TimeZone timeZone){
		return CSUtil.toDateTimeString(date,timeZone);
	}

	/**
	 * Get windows date
	 * @param date    the date value
	 * @return  the representation
	 */
	public static String toWinDateString(Date date) {
		return CSUtil.getWinDate(date);
	}
	
	
	/**
	 * Get sortable windows date
	 * @param date    the date value
	 * @return  the representation
	 */
	public static String toSortableWinDateString(Date date) {
		return CSUtil.getSortableWinDate(date);
	}

    /**
     * Display the windows date string.
     * @param date
     */
	public static  String toWinDateStringShowing(Date date){
		 return CSUtil.getWinDateInHead(date);
	}
	
	/**
	 * Display the windows date string with seconds
	 * @param date
	 */
	public static String toWinDateSecondString(Date date){
		return CSUtil.getWinDateWithSec(date);
	}
	
	/**
	 * Get the time elapsed string
	 *
	 * @param elapse  the elapsed time
	 * @return    the time elapsed string
	 */
	public static String getTimeElapseString(long elapse){
		return CSUtil.getTimeElapseString(elapse);
	}

    /**
     * Get the task launch type string resource name.
     *
     * @param launchType Launch type of the task
     * @return  Corresponding resource name
     */
    public static String getLaunchTypeString(int launchType){
    	return CSUtil.getLaunchTypeString(launchType) ;
    }
    
    /**
     * Get the display name of a task
     * @param taskClass the task class
     * @return display name of task, null on failure
     */
    public static String getDisplayNameOfTask(String taskClass){
    	// Any exception from the lookup, including an unknown task class, is turned into null.
    	try{
    	return CustomTaskManager.getDisplayName(taskClass);
    	}catch(Exception excep){
    		return null;
    	}
    }

	/**
	 * Parse the param values in an input stream.
	 * @param ins    The input stream
	 * @return  Parameter values
	 * @exception IOException
	 */
	public static Hashtable parseParamValues(InputStream ins)throws IOException {
		return CSUtil.parseParamValues(ins);
	}

	/**
	 * Add a path to a Url
	 * @param basePath
	 * @param addedPath
	 * @return   the combined Url
	 */
	public static String addUrlPath(String basePath,String addedPath){
		return CSUtil.addUrlPaths(basePath,addedPath);
	}

	/**
	 * Add a path to a Url.
	 * @param basePath String
	 * @param addedPath String
	 * @return String
	 */
    public static String addUrlPaths(String basePath, String addedPath) {
        return CSUtil.addURLPath(basePath, addedPath);
    }

	/**
	 * Convert a possible relative path to an abs one.
	 * @param possiblePath Possible relative path
	 * @param refer the relative dir
	 * @return the abs path
	 */
	public static String convertToAbsPath(File possiblePath,File refer){
		return CSUtil.convertToAbsPath(possiblePath,refer);
	}
    
    /**
     * Get the parent path and the name(file name or dir name) in a file node's full name.
     *
     * @param fullName The full name,either a dir or a file
     * @return An String array with 2 elements:result[0] is the parent dir, and result[1] is the
     *         name of the file node
     */
	public static String[] getPathAndName(String fullName){
		return CSUtil.getPathAndName(fullName);
	}


	/**
	 * Node name Vector to URL encoded string.
	 * @param v The nodes vector
	 * @return  The encoded string
	 */
	public static String VectorToURLEncodedString(Vector v){
		return CSUtil.VectorToURLEncodedString(v);
	}


	/**
	 * Transfer the info of the edited mail properties to the target properties.
	 * 
	 * @param trgProps
	 */
	public static void transferJRMailProperties(Properties trgProps) {
		Vector v = new Vector(1);
		// The mail is built from trgProps and written back into the same properties. The returned
		// Properties is not used.
		JRMail jm = new JRMail(trgProps);
		v.addElement(jm);
		JRMail.toProperties(v, trgProps);
	}

	/**
	 * Build the mail properties from the original configuration.
	 * 
	 * @param origProps
	 *            the original mail configuration properties
	 * @param useLDAP
	 *            true to use a CSMail, false to use a JRMail
	 * @return the mail properties
	 */
	public static Properties makeMailProperty(Properties origProps, boolean useLDAP) {
		Vector v = new Vector(1);
		// toProperties takes a list of mails, so the single mail is wrapped in a one-element
		// Vector.
		v.addElement(useLDAP ? new CSMail(origProps) : new JRMail(origProps));
		return JRMail.toProperties(v, origProps);
	}

	/**
	 * Get the supported encodings.
	 * @return  2-dim string array
	 */
	public static String[][] getSupportedEncodings(){
		// Returns the shared static array itself, not a copy, so changes made by callers are seen
		// everywhere.
		return EncodingSupport.encodings;
	}


	/**
	 * Get all supported encoding's names.
	 * @return  String[]
	 */
	public static String[] getSupportedEncodingNames(){
		return EncodingSupport.getSupportedEncodingNames();
	}

	/**
	 * Get all encoding descriptions
	 * @return  String[]
	 */
	public static String[] getSupportedEncodingDescriptions(){
		return EncodingSupport.getSupportedEncodingDescriptions();
	}

	/**
	 * Get an encoding name by the description.
	 * @param description the encoding description
	 * @return   the corresponding name
	 */
	public static String getEncodingNameByDescription(String description){
		return EncodingSupport.getEncodingNameByDescription(description);
	}

	/**
	 * Get an encoding description name by the name.
	 * @param name the encoding name
	 * @return   the corresponding description
	 */
	public static String getEncodingDescriptionByName(String name){
		return EncodingSupport.getEncodingDescriptionByName(name);
	}


	/**
	 * Get the extension name in a node name.
	 * @param nodeName
	 * @return the ext name
	 */
	public static String getExtName(String nodeName) {
		return CSUtil.getExtName(nodeName);
	}
	
	/**
	 * Remove the ext name.
	 * @param fileName
	 * @return     the file name without a ext name
	 */
	public static String removeExtName(String fileName) {
		return CSUtil.removeExtName(fileName);
	}
	

	/**
	 * Return the node name without ext name.
	 */
	public static String getNameWithoutExt(String s) {
		return CSUtil.getNameWithoutExt(s);
	}

	/**
	 * Return the node name without ext name.
	 *
	 * @param s            the name of file node
	 * @param defaultToRpt if true default to .rpt, or result would end with .
	 */
	public static String getNameWithoutExt(String s, boolean defaultToRpt){
		return CSUtil.getNameWithoutExt(s, defaultToRpt);
	}

    /**
     * Return the node name without ext name.
     */
    public static String getNodeNameWithoutExt(String nodeName, boolean defaultToRpt){
		return CSUtil.getNodeNameWithoutExt(nodeName, defaultToRpt);
	}

	/**
	 * Return upload file name without a directory if present.
	 *
	 * @param fileName    the upload file name.
	 */
	public static String getFileNameWithoutDir(String fileName){
		return CSUtil.getFileNameWithoutDir(fileName);
	}
	
	/**
	 * Check a file name template.
	 *
	 * @param fileNameTpl the file name template
	 * @return false if the template is null or blank, otherwise the check result
	 */
	public static boolean checkFileNameWithTemplate(String fileNameTpl){
		// A null or blank template is rejected here without being passed on.
		if(fileNameTpl != null &&fileNameTpl.trim().length() > 0){
			return FileNameFromTemplate.checkFileNameWithTemplate(fileNameTpl);
		} else {
			return false;
		}
	}
       
	/**
	 *Read a file to a string.
	 *
	 *@param f The file
	 *@return  The file content
	*/
	public static String writeFileToString(File f){
		return CSUtil.writeFileToString(f);
	}
	/**
	 * Parse query string and return a list of query parameters.
	 *
	 * @param query string
	 *
	 * @return java <code>Properties</code> instance which contains
	 *              key-value pairs that parsed from the input query
	 *              string.
	 */
	public static Properties parseQuery(String query){
		return CSUtil.parseQuery(query);
	}


	/**
	 * Escape the HTML special characters &lt; &gt; &amp; and &quot;.
	 * @param s String
	 * @return the escaped string, or s itself if nothing was escaped
	 */
    public static String escapeHtmlSpecialChars(String s) {
        // Null and empty input are returned unchanged.
        if (s == null || s.length()==0) {
            return s;
        }

        StringBuffer fixedString = new StringBuffer();
        boolean escaped = false;
        int size = s.length();
        for (int i = 0; i < size; i ++) {
            char ch = s.charAt(i);
            switch (ch) {
            case '<':
                fixedString.append("&lt;");
                escaped = true;
                break;
            case '>':
                fixedString.append("&gt;");
                escaped = true;
                break;
            case '&':
                fixedString.append("&amp;");
                escaped = true;
                break;
            // Single quotes are not escaped, so the output is unsuitable for single-quoted
            // attribute values.
            case '\"':
                fixedString.append("&quot;");
                escaped = true;
                break;
            default:
                fixedString.append(ch);
                break;
            }
        }
        // When nothing was escaped, the original instance is returned. Callers may compare by
        // identity to detect a change.
        if(escaped){
        	return fixedString.toString();
        }else{
        	return s;
        }
    }

	/**
	 * Sort out the nodes.
	 *
	 * @param vChosenNodes The vector of nodes.
	 * @param orders      The vector of sort orders.
	 * @param isPlanSequence passed on to the sorter
	 * @return            The Vector that sorted ok
	 */
	public static Vector sortAsCol(Vector vChosenNodes, Vector orders,
			boolean isPlanSequence) {
		return QuickSort.sort(vChosenNodes, orders, isPlanSequence);
	}

	/**
	 * Sort the 2-dim array by a certain col, case insensitive
	 * @param content 2-dim array
	 * @param col     the col,from 0
	 * @param order   the oder,0: ascending,1:descending
	 * @return        the sorted array
	 */
	public static String[][] sortAsCol(String[][] content, int col,
			int order) {
		int total = content.length;
		if (total < 2)
			return content;
		// front is the explicit stack of {low, high} ranges still to be partitioned, used instead
		// of recursion. For example, total = 2 gives one slot, holding {0, 1}.
		int size = total / 2;
		int front[][] = new int[size][2];

		int frontPtr;
		front[0][0] = 0;
		front[0][1] = total - 1;
		frontPtr = 0;
		int i_low, i_high;
		int j_part;
		String pivot;
		int i_part = 0;

		String stemp[];
		if (order == 0) {
			while (frontPtr >= 0) {
				i_low = front[frontPtr][0]; //lowerbound of this part
				i_part = i_low;

				j_part = i_high = front[frontPtr][1]; //higher bound of this part
				frontPtr--;
				if (i_low < i_high) {
					// The pivot is the lowercased key of the middle row, so the comparison ignores
					// case.
					pivot = content[(i_low + i_high) / 2][col].toLowerCase();
					while (i_part <= j_part) {
						while ((i_part < i_high)
								&& (content[i_part][col].toLowerCase()
										.compareTo(pivot) < 0)) {
							i_part++;
						}
						while ((j_part > i_low)
								&& (content[j_part][col].toLowerCase()
										.compareTo(pivot) > 0)) {
							j_part--;
						}
						// Rows equal to the pivot are swapped as well, which stops both scans in
						// the middle. This keeps the two sub-ranges balanced when many keys are
						// equal.
						if (i_part <= j_part) {
							stemp = content[i_part];
							content[i_part] = content[j_part];
							content[j_part] = stemp;
							//exchange i_part and j_part
							i_part++;
							j_part--;
						}
					}
					// Only ranges with at least two rows are pushed. A range with one row or none
					// is already sorted.
					if (i_low < j_part) {
						frontPtr++;
						front[frontPtr][0] = i_low;
						front[frontPtr][1] = j_part;
					}
					if (i_part < i_high) {
						frontPtr++;
						front[frontPtr][0] = i_part;
						front[frontPtr][1] = i_high;
					}
				}
			}
		} else if (order == 1) {
			while (frontPtr >= 0) {
				i_low = front[frontPtr][0]; //lowerbound of this part
				i_part = i_low;

				j_part = i_high = front[frontPtr][1]; //higher bound of this part
				frontPtr--;
				if (i_low < i_high) {
					// This mirrors the ascending branch with the comparisons reversed, so larger
					// keys move to the front.
					pivot = content[(i_low + i_high) / 2][col].toLowerCase();
					while (i_part <= j_part) {
						while ((i_part < i_high)
								&& (content[i_part][col].toLowerCase()
										.compareTo(pivot) > 0)) {
							i_part++;
						}
						while ((j_part > i_low)
								&& (content[j_part][col].toLowerCase()
										.compareTo(pivot) < 0)) {
							j_part--;
						}
						if (i_part <= j_part) {
							stemp = content[i_part];
							content[i_part] = content[j_part];
							content[j_part] = stemp;
							//exchange i_part and j_part
							i_part++;
							j_part--;
						}
					}
					if (i_low < j_part) {
						frontPtr++;
						front[frontPtr][0] = i_low;
						front[frontPtr][1] = j_part;
					}
					if (i_part < i_high) {
						frontPtr++;
						front[frontPtr][0] = i_part;
						front[frontPtr][1] = i_high;
					}
				}
			}
		}
		return content;
	}

	/**
	 * Get the ui display name of Publishing a report task.
	 *
	 * @param scheduleInfo The scheduleInfo of the Publishing a report task.
	 * @return the resource names of the publish targets, or the task class
	 *         if the task is not a publish report task
	 */
	public static String getPublishRptTaskDisplayName(Hashtable scheduleInfo) {
		// Flag values are cast to String, so a value of any other type in scheduleInfo throws
		// ClassCastException. A null task class is returned as null.
		String taskClassName = (String) scheduleInfo.get("jrs.task_class");
		String displayName = taskClassName;

		if (taskClassName != null
				&& taskClassName
						.equals("jet.server.schedule.jrtasks.PublishRptTask")) {
			// The result is a comma-separated list of resource keys, not resolved text. The order
			// is fixed: version, disk, mail, FTP, printer, fax. For example, to_disk and to_mail
			// set gives "CS_MSG_204,CS_MSG_205". If no flag is set, the result is "".
			displayName = "";
			if (CSUtil.getBoolean((String) scheduleInfo.get("jrs.to_version"),
					false)) {
				displayName += "CS_MSG_203";
			}
			if (CSUtil.getBoolean((String) scheduleInfo.get("jrs.to_disk"),
					false)) {
				// A comma goes in only after an earlier entry, so the list never starts with a
				// separator.
				if (!displayName.equals(""))
					displayName += ",";
				displayName += "CS_MSG_204";
			}
			if (CSUtil.getBoolean((String) scheduleInfo.get("jrs.to_mail"),
					false)) {
				if (!displayName.equals(""))
					displayName += ",";
				displayName += "CS_MSG_205";
			}
			if (CSUtil.getBoolean((String) scheduleInfo.get("jrs.to_FTP"),
					false)) {
				if (!displayName.equals(""))
					displayName += ",";
				displayName += "CS_MSG_251";
			}
			if (CSUtil.getBoolean((String) scheduleInfo.get("jrs.to_printer"),
					false)) {
				if (!displayName.equals(""))
					displayName += ",";
				displayName += "CS_MSG_206";
			}
			if (CSUtil.getBoolean((String) scheduleInfo.get("jrs.to_fax"),
					false)) {
				if (!displayName.equals(""))
					displayName += ",";
				displayName += "CS_MSG_283";
			}
		}
		return displayName;
	}

	/**
	 * To check if a string is a valid email address.Not very strict,JUST
	 * requires the two main part,user name,and domain,which are seperated by
	 * "@",and a "." in the domain
	 *
	 * @param addr    the email address to test.
	 * @return true if valid email address
	 */
	public static boolean isValidEmailAddress(String addr) {
		int breakStart = 0;
		int breakEnd = 0;
		//find first '@' and last '.'
		int posAt = addr.indexOf("@");
		int posDot = addr.lastIndexOf(".");

		if (posAt > 0 && posAt <= posDot && posDot != addr.length() - 1
				&& posDot != posAt + 1) {
			return true;
		}
		return false;
	}
	 /**
     * Check the server node name,the client node name is not checked here.
     * @param s the node name to check
     * @return  true if valid
     */
	public static boolean isValidNodeName(String s){
		return CSUtil.isValidNodeName(s);
	}

	/**
	 * @param currentTime Date
	 * @return int[] 0:year 1:month 2:date
	 */
    public static int[] getYearMonthDate(Date currentTime) {
        // The -1 placeholders are always overwritten below.
        int[] ret = { -1, -1, -1};
        // The deprecated Date getters use the default time zone. getYear is offset by 1900 and
        // getMonth counts from 0, so the result holds the full year and a month from 1 to 12.
        ret[0] = currentTime.getYear() +1900;
        ret[1] = currentTime.getMonth() +1;
        ret[2] = currentTime.getDate();
        return ret;
    }

	public static void deleteDirectory(String resDir) throws SecurityException {
		CSUtil.deleteUploadedFiles(resDir);
	}

	public static Vector[] getRptRelatedFiles(String resDir) throws SecurityException {
		return CSUtil.getRptRelatedFiles(resDir);
	}

	public static Vector[] getLcRelatedFiles(String resDir) throws Exception {
		return CSUtil.getLcRelatedFiles(resDir);
	}
	
	public static boolean isReportFile(String fileName){
		return CSUtil.isReportFile(fileName);
	}
	
	public static boolean isCatalogFile(String fileName){
		return CSUtil.isCatalogFile(fileName);
	}
	
	public static boolean isLCFile(String fileName){
		return CSUtil.isLCFile(fileName);
	}
	
	
	/**
	 * Get the logical path and the node name(file name) in a file node's full name.
	 * @param fullName The full name,either a dir or a file
	 * @return An String array with 2 elements:result[0] is the parent dir, and result[1] is the
	 *         name of the file node.
	 */
	public static String[] getLogicalFolderAndName(String fullName) {
		return CSUtil.getLogicalFolderAndName(fullName);
	}

    //store of temporary values

    private static Hashtable tempValues = new Hashtable();

    public static void putTempValueToHt(String key, String value){
        // Null keys or values are dropped silently, because Hashtable.put would throw
        // NullPointerException on them.
        if(key==null || value==null) return;
        tempValues.put(key, value);
    }

    public static Object getTempValueFromHt(String key){
        // Returns null when the key is absent.
        return tempValues.get(key);
    }

    public static void removeTempValueInHt(String key){
        tempValues.remove(key);
    }

    /**
     * Check a digital ID file and its password.
     * @return the error message, or null if there is none
     */
    public static String checkDigitalIDFileAndPassword(InputStream digitalID,String password){
        int key = SignatureTools.checkDigitalIDFileAndPassword(digitalID,password);
        String msg = null;
        // Only codes 102 and 101 produce a message. Code 100 and any other code both return null.
        if (key== 102){
        	msg = JCliResource.getMessage("CS_MSG_240");
        } else if (key== 101){
        	msg = JCliResource.getMessage("CS_MSG_241");
        }else if (key== 100){
        	msg = null;
        }
        return msg;
    }

    public static int getScreenResolution(){
        return HeadlessHelper.getScreenResolution();
    }

    public static boolean isLCResource(String res) {
        // The prefix check is case-sensitive. A null argument returns false.
        if (res != null && res.startsWith("/COMPONENT_LIB")) {
            return true;
        }
        return false;
    }

}
