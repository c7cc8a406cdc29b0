/*
 * Reads the five version numbers (major, minor, dot3, build number, service pack) of report files,
 * for one file or a directory tree. getVersionInfo picks a parser by file suffix. .CLS and .CLX
 * files go to a binary reader that finds the key names in a length-indexed string table and then
 * reads their values from a record section. .CLS.XML files are scanned line by line for tag
 * values, and .RPT files for 'name = value;' assignments. Each parser returns an int[5] indexed by
 * the MAJOR..SERVICEPACK constants, or null, as when the file lacks the report-set marker; main
 * gathers these into a map keyed by absolute path and prints or exports it.
 */
package jet.jetc;

import guitools.Encoding;

import java.io.BufferedReader;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

import jet.util.IntSet;

/**
 * Holds no instance fields, only static constants, so one instance can parse any number of files
 * in turn.
 */
public class VersionParser {
	/**
	 * File kinds accepted by readVersionFromStream; CLX is handled exactly like CLS there, and
	 * getVersionInfo passes CLS for .CLX names.
	 */
	public static final int FILE_TYPE_CLS=0;
	public static final int FILE_TYPE_CLX=1;
	public static final int FILE_TYPE_XML=2;
	public static final int FILE_TYPE_RPT=3;
	
	/**
	 * Suffixes are compared with the upper-cased path, so matching ignores case; a name ending in
	 * .CLS.XML does not end in .CLS, so the two never both match.
	 */
	public static final String FILE_TYPE_NAME_CLS=".CLS";
	public static final String FILE_TYPE_NAME_CLX=".CLX";
	public static final String FILE_TYPE_NAME_XML=".CLS.XML";
	public static final String FILE_TYPE_NAME_RPT=".RPT";
	
	/**
	 * Slots of the int[5] version result, also used to index the binary parser's array of key
	 * positions.
	 */
	public static final int MAJOR=0;
	public static final int MINOR=1;
	public static final int DOT3=2;
	public static final int BUILDNUMBER=3;
	public static final int SERVICEPACK=4;
	
	/**
	 * Key names searched for in every format: in RPT text as 'name = value;', in XML as a tag
	 * name, in binary files as a string-table entry; the text formats match them case-sensitively
	 * as substrings.
	 */
	public static final String NAME_MAJOR = "major";
	public static final String NAME_MINOR = "minor";
	public static final String NAME_DOT3 = "dot3";
	public static final String NAME_BUILDNUMBER = "BuildNumber";
	public static final String NAME_SERVICEPACK = "ServicePack";
	
	
	/**
	 * Must appear on some line of an XML report; version tags are searched only from that line
	 * onward.
	 */
	private static final String REPORT_SET_TAG = "<ReportSet";
	/**
	 * Marker for RPT text (a line containing it) and for binary files (a string-table entry equal
	 * to it); without it those parsers return null.
	 */
	private static final String REPORT_SET_CLASS = "jet.reportset.JetRptReportSet";
	private static final String REPORT_SET_CLASS_NAME = "jet.reportset.JetRptReportSet";


	/**
	 * Opens the file, then dispatches on the upper-cased suffix. A missing file becomes
	 * ReadFailureException 200078, and a suffix outside the four known ones returns null. Example:
	 * 'a/Sales.cls.xml' upper-cases to end in .CLS.XML and is parsed as XML.
	 */
	public final int[] getVersionInfo(String fullName) throws JetRptReportIOException {

		String name = fullName.toUpperCase();
		int[] vInfo = null;


		FileInputStream in = null;

		try {
			in = new FileInputStream(new File(fullName));
		} catch (FileNotFoundException e) {
			throw new ReadFailureException(200078,new String[]{fullName},e);	
		}

		if (in != null) {
			if (name.endsWith(FILE_TYPE_NAME_XML)) {
				return vInfo =  readVersionFromStream(in, FILE_TYPE_XML);
			} else if (name.endsWith(FILE_TYPE_NAME_RPT)) {
				return vInfo =  readVersionFromStream(in, FILE_TYPE_RPT);
			} else if (name.endsWith(FILE_TYPE_NAME_CLS) || name.endsWith(FILE_TYPE_NAME_CLX) ) {
				return vInfo =  readVersionFromStream(in, FILE_TYPE_CLS);
			}
		}
		return null;
	}


	
	/**
	 * Read the report version from a stream.
	 * 
	 * @param stream java.io.InputStream
	 * @param fileType one of the FILE_TYPE constants of this class
	 * 
	 * @return the version info
	 * @throws JetRptReportIOException
	 */
	private final int[] readVersionFromStream(InputStream stream, int fileType) throws JetRptReportIOException {

		int[] versionInfo = null;
		

		if(stream == null){
			throw new ReadFailureException(65537);
		}

		// Each format wraps IOException in its own ReadFailureException code (200079 binary,
		// 200081 XML, 200080 RPT); an unknown type falls to default and yields null.
		switch (fileType) {
		case FILE_TYPE_CLS:
		case FILE_TYPE_CLX:
			try {
				versionInfo = parseBinaryVersion(stream);
			} catch (IOException e) {
				throw new ReadFailureException(200079,e);	
			}
			break;
		case FILE_TYPE_XML:
			try {
				versionInfo = parseXmlVersion(stream);
			} catch (IOException e) {
				throw new ReadFailureException(200081,e);	
			}
			break;
		case FILE_TYPE_RPT:
			try {
				versionInfo = parseClassVersion(stream);
			} catch (IOException e) {
				throw new ReadFailureException(200080,e);	
			}
			break;
		default:
			break;
		}


		return versionInfo;
	}

	
	/**
	 * Read the report version from a text RPT report.
	 * @param in java.io.InputStream
	 * @return the version info
	 * @throws IOException
	 */
	private int[] parseClassVersion(InputStream in) throws IOException {

		int[] versionInfo = null;
		boolean isJavaCodeGeneration = false;

		//----- get major, minor, dot3, BuildNumber and ServicePack
		InputStreamReader in1 = new InputStreamReader(in);
		BufferedReader reader = new BufferedReader(in1);
		String aLine = reader.readLine();
		// First pass: skip lines until one contains the report-set class name. That same line is
		// also the first one searched for values, because aLine is not advanced before the second
		// loop.
		while (aLine != null) {
			if (aLine.indexOf(REPORT_SET_CLASS) != -1) {
				isJavaCodeGeneration = true;
				break;
			}
			aLine = reader.readLine();
		}
		
		// With no marker the reader is closed and null is returned.
		if(isJavaCodeGeneration){
			versionInfo = new int[5];

			int numberToExtract  = 0;
			IntSet extractSig = new IntSet();
			extractSig.add(MAJOR);
			extractSig.add(MINOR);
			extractSig.add(DOT3);
			extractSig.add(BUILDNUMBER);
			extractSig.add(SERVICEPACK);
			// All five fields are read before the loop stops; any
			// field not found stays 0.
			numberToExtract = 5;

			int count = 0;

			// Each key is taken from the first line that holds it and then removed from
			// extractSig, so later occurrences are ignored. A non-numeric value makes
			// Integer.parseInt throw NumberFormatException, which is not caught here.
			while (aLine != null) {
				if (extractSig.contains(MAJOR)) {
					String majorVersion = extractValue(aLine, NAME_MAJOR);
					if (majorVersion != null) {
						versionInfo[MAJOR] = Integer.parseInt(majorVersion);
						extractSig.remove(MAJOR);
						count++;
					}
				}

				if (extractSig.contains(MINOR)) {
					String minorVersion = extractValue(aLine, NAME_MINOR);
					if (minorVersion != null) {
						versionInfo[MINOR] = Integer.parseInt(minorVersion);
						extractSig.remove(MINOR);
						count++;
					}
				}

				if (extractSig.contains(DOT3)) {
					String dot3Version = extractValue(aLine, NAME_DOT3);
					if (dot3Version != null) {
						versionInfo[DOT3] = Integer.parseInt(dot3Version);
						extractSig.remove(DOT3);
						count++;
					}
				}

				if (extractSig.contains(BUILDNUMBER)) {
					String buildNumberVersion = extractValue(aLine, NAME_BUILDNUMBER);
					if (buildNumberVersion != null) {
						versionInfo[BUILDNUMBER] = Integer.parseInt(buildNumberVersion);
						extractSig.remove(BUILDNUMBER);
						count++;
					}
				}

				if (extractSig.contains(SERVICEPACK)) {
					String servicePackVersion = extractValue(aLine, NAME_SERVICEPACK);
					if (servicePackVersion != null) {
						versionInfo[SERVICEPACK] = Integer.parseInt(servicePackVersion);
						extractSig.remove(SERVICEPACK);
						count++;
					}
				}

				// check if finish extraction
				if (count >= numberToExtract) {
					break;
				} else {
					aLine = reader.readLine();
				}
			}
		}

		// Closing the BufferedReader also closes the wrapped stream, so the caller's stream ends
		// up closed whether or not the marker was found.
		reader.close();

		return versionInfo;

	}



	/**
	 * Read the report version from an RPT file.
	 * @param fileName java.lang.String
	 * @return int[]
	 * @throws IOException
	 */
	private int[] parseClassFile(String fileName) throws IOException{
		// Opens the path itself; FileNotFoundException reaches the caller as a plain IOException
		// instead of a ReadFailureException.
		FileInputStream stream = new FileInputStream(new File(fileName));
		return parseClassVersion(stream);
	}




	/**
	 * Read the report version from a XML report
	 * @param stream java.io.InputStream
	 * @return the version info
	 * @throws IOException
	 */
	private int[] parseXmlVersion(InputStream stream) throws IOException {
		int[] versionInfo = null;
		//----- Find Version Info
		InputStreamReader in = new InputStreamReader(stream);
		BufferedReader reader = new BufferedReader(in);
		String aLine = reader.readLine();
		boolean isRpt = false;
		// Lines before the one holding <ReportSet are never searched, so a version tag placed
		// before it is not seen.
		while (aLine != null) {
			if (aLine.indexOf(REPORT_SET_TAG) != -1) {
				isRpt = true;
				break;
			}
			aLine = reader.readLine();
		}

		if(isRpt){
			versionInfo = new int[5];

			int numberToExtract  = 0;
			IntSet extractSig = new IntSet();
			extractSig.add(MAJOR);
			extractSig.add(MINOR);
			extractSig.add(DOT3);
			extractSig.add(BUILDNUMBER);
			extractSig.add(SERVICEPACK);
			// Same as the RPT parser: all five fields are read.
			numberToExtract = 5;

			int count = 0;

			// Same five-key loop as the RPT parser, but extractTagValue does not trim, so '<major>
			// 8 </major>' yields " 8 " and Integer.parseInt throws.
			while (aLine != null) {

				if (extractSig.contains(MAJOR)) {
					String majorVersion = extractTagValue(aLine, NAME_MAJOR);
					if (majorVersion != null) {
						versionInfo[MAJOR] = Integer.parseInt(majorVersion);
						extractSig.remove(MAJOR);
						count++;
					}
				}

				if (extractSig.contains(MINOR)) {
					String minorVersion = extractTagValue(aLine, NAME_MINOR);
					if (minorVersion != null) {
						versionInfo[MINOR] = Integer.parseInt(minorVersion);
						extractSig.remove(MINOR);
						count++;
					}
				}

				if (extractSig.contains(DOT3)) {
					String dot3Version = extractTagValue(aLine, NAME_DOT3);
					if (dot3Version != null) {
						versionInfo[DOT3] = Integer.parseInt(dot3Version);
						extractSig.remove(DOT3);
						count++;
					}
				}

				if (extractSig.contains(BUILDNUMBER)) {
					String buildNumberVersion = extractTagValue(aLine, NAME_BUILDNUMBER);
					if (buildNumberVersion != null) {
						versionInfo[BUILDNUMBER] = Integer.parseInt(buildNumberVersion);
						extractSig.remove(BUILDNUMBER);
						count++;
					}
				}

				if (extractSig.contains(SERVICEPACK)) {
					String servicePackVersion = extractTagValue(aLine, NAME_SERVICEPACK);
					if (servicePackVersion != null) {
						versionInfo[SERVICEPACK] = Integer.parseInt(servicePackVersion);
						extractSig.remove(SERVICEPACK);
						count++;
					}
				}

				// check if finish extraction
				if (count >= numberToExtract) {
					break;
				} else {
					aLine = reader.readLine();
				}
			}
		}

		reader.close();

		return versionInfo;

	}


	/**
	 * Read the report version from a XML report file.
	 * @param fileName java.lang.String
	 * @return int[]
	 * @throws IOException
	 */
	private int[] parseXmlFile(String fileName) throws IOException{
		FileInputStream stream = new FileInputStream(new File(fileName));
		return parseXmlVersion(stream);
	}

	/**
	 * Read the report version from a binary CLS report
	 * @param stream java.io.InputStream
	 * @return the version info
	 * @throws InvalidJetCFileFormatException
	 * @throws IOException
	 */
	private int[] parseBinaryVersion(InputStream stream) throws InvalidJetCFileFormatException, IOException {

		int[] versionInfo = null;
		// DataInputStream reads big-endian ints. Every header int is read in order, because each
		// read advances the stream to the next field.
		DataInputStream in = new DataInputStream(stream);

		//----- process header info

		//find header info
		int jtcMagic = 0;
		int formatVersion = 0;

		// read header information
		jtcMagic = in.readInt();
		formatVersion = in.readInt();
		int fileSize = in.readInt();
		int nStrings = in.readInt();
		// The upper bound keeps nStrings * 4 from overflowing int: Integer.MAX_VALUE / 4 =
		// 536870911, times 4 = 2147483644.
		if (nStrings < 0 || nStrings > Integer.MAX_VALUE / 4)
			throw new InvalidJetCFileFormatException(200082);
		// fileSize covers the index table plus the string bytes, so the string data is what
		// remains after 4 bytes per string; e.g. fileSize 100 and nStrings 10 leave 60 bytes.
		int sumLen = fileSize - nStrings * 4;
		if (sumLen < 0)
			throw new InvalidJetCFileFormatException(200082);

		int offsetToTable = in.readInt();
		int unusedInt1 = in.readInt();
		int unusedInt2 = in.readInt();
		int unusedInt3 = in.readInt();

		// read the StringTab
		// but we only use the version number. , so read  StringIndexTab first
		byte[] rawIndexData = readBytes(in, nStrings * 4);//the index table
		byte[] rawData = readBytes(in, sumLen);//string table


		//---read data in rawData , until find the info we want----
		int i = 0;
		int dp = 0; //current pos on rawdata 
		int ip = 0; //current pos on rawIndexData
		int len;
		// Reusable copy buffer that starts at 256 bytes and grows to the longest string seen.
		byte[] rawString = new byte[256];//a string in rawdata
		// String-table index of each key, or -1 if the key is absent; readVersionRecords uses it
		// to map record keys back to result slots.
		int[] idx = new int[]{-1,-1,-1,-1,-1}; // MAJOR, MINOR, DOT3, BUILDNUMBER, SERVICEPACK
		String enc = null;
		boolean isClass = false;

		int foundCount = 0;
		int totalFound = 6;
		while (i < nStrings) {
			// Each index entry is a 4-byte big-endian length, so bytes 00 00 01 02 give 258. The
			// first byte keeps its sign, so a leading 0x80 gives a negative length, which the next
			// check rejects.
			len =  ((rawIndexData[ip++]<<8 | (rawIndexData[ip++]&0xff))<<8 | (rawIndexData[ip++]&0xff))<<8 | (rawIndexData[ip++]&0xff);

			// A length beyond the string bytes still unread would overrun rawData, so it is
			// rejected as format error 200083.
			if (len < 0 || len > rawData.length - dp)
				throw new InvalidJetCFileFormatException(200083);

			if (rawString.length < len)
				rawString = new byte[len];

			System.arraycopy(rawData, dp, rawString, 0, len);

			//decode
			String s;
			// From format 0x10000 on, string 0 sets the encoding for all later strings. At 0x10004
			// or above it is fixed to "Unicode" without decoding the bytes; below that, string 0
			// is decoded with the platform charset and the encoding comes from
			// Encoding.getEncoding(). A name the JVM lacks makes new String throw
			// UnsupportedEncodingException, an IOException. Older formats decode every string with
			// the platform charset.
			if (formatVersion >= 0x10000) {
				if (i > 0) {
					s = new String(rawString, 0, len, enc);
				} else {
					if (formatVersion >= 0x10004) {
						enc = "Unicode";
						s = enc;
					} else {
						s = new String(rawString, 0, len);
						enc = Encoding.getEncoding();
					}
				}
			} else {
				s = new String(rawString, 0, len);
			}

			// The report-set class name is counted as one of the six hits, beside the five version
			// keys.
			if(s.equals(REPORT_SET_CLASS)) {
				isClass = true;
				foundCount ++;
			}

			// A key that occurs twice is counted twice, and its later index wins.
			if (s.equals(NAME_MAJOR) ) {
				idx[MAJOR] = i;
				foundCount++;
			}else if (s.equals(NAME_MINOR) ){
				idx[MINOR] = i;
				foundCount++;
			}else if (s.equals(NAME_DOT3 ) ){
				idx[DOT3] = i;
				foundCount++;
			}else if (s.equals(NAME_BUILDNUMBER ) ){
				idx[BUILDNUMBER] = i;
				foundCount++;
			}else if (s.equals(NAME_SERVICEPACK ) ){
				idx[SERVICEPACK] = i;
				foundCount++;
			}

			// Six hits end the scan early; any key not seen keeps index -1 and its slot in the
			// result stays 0.
			if (foundCount >= totalFound )
				break;

			// dp is the running sum of earlier lengths, so string i starts at the sum of lengths
			// 0..i-1.
			dp += len;			i++;
		}// while 

		// Without the report-set class entry the record section is never read.
		if (!isClass)
			return null;

		versionInfo = readVersionRecords(in,idx,offsetToTable);


		return versionInfo;
	}

	/**
	 * Reads exactly n bytes, looping because read may return fewer than asked; an early end of
	 * stream throws EOFException. Capacity starts at min(n, 8192), so a large declared size is not
	 * allocated up front. n = 0 returns an empty array, and callers reject negative n first, since
	 * a negative capacity makes ByteArrayOutputStream throw IllegalArgumentException.
	 */
	private static byte[] readBytes(InputStream in, int n) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream(Math.min(n, 8192));
		byte[] buf = new byte[8192];
		int remaining = n;
		while (remaining > 0) {
			int r = in.read(buf, 0, Math.min(buf.length, remaining));
			if (r < 0)
				throw new EOFException();
			out.write(buf, 0, r);
			remaining -= r;
		}
		return out.toByteArray();
	}

	private int[] parseBinaryFile(String fileName) throws InvalidJetCFileFormatException, IOException{
		FileInputStream stream = new FileInputStream(fileName);
		return parseBinaryVersion(new DataInputStream(stream));
	}

	/**
	 * Reads offsetToTable bytes of record data that follow the string table and looks for the
	 * misc-information record, whose entries pair a string-table index with an int value. nPop
	 * stays 0, so the loop body runs once: a first record with id 1 yields the result and closes
	 * the stream, and any other id returns null.
	 */
	private int[] readVersionRecords(DataInputStream rd,int[] indexMap, int offsetToTable) throws IOException, InvalidJetCFileFormatException {
		int[] resultVerion = new int[5];

		int TR_END = 20;

		final int REC_MISC_INFORMATION = 1;
		int sz = offsetToTable;
		if (sz < 0)
			throw new InvalidJetCFileFormatException(200082);

		byte[] data = readBytes(rd, sz);
		int pos = 0;
		int nPop = 0;

		// The record block must start with a zero byte.
		if(data[pos++] != 0)
			throw new InvalidJetCFileFormatException(200082);

		// Any read past the end of data raises ArrayIndexOutOfBoundsException, which the catch
		// below turns into format error 200083.
		try {

			while (true) {

				// Each record begins with two 4-byte big-endian ints and a one-byte id; the ints
				// are read only to reach the id.
				int x0 = ((data[pos++]<<8 | (data[pos++]&0xff))<<8 | (data[pos++]&0xff))<<8 | (data[pos++]&0xff);

				int x1 = ((data[pos++]<<8 | (data[pos++]&0xff))<<8 | (data[pos++]&0xff))<<8 | (data[pos++]&0xff);

				int id = data[pos++];


				switch (id) {
				case REC_MISC_INFORMATION:
					int cnt = ((data[pos++]<<8 | (data[pos++]&0xff))<<8 | (data[pos++]&0xff))<<8 | (data[pos++]&0xff);
					// The byte count is split into 9-byte entries (4-byte key, 1-byte type, 4-byte
					// value); e.g. 27 gives 3 entries, and any remainder is dropped.
					cnt /= 9;
					int key,val;

					for (int i = 0; i < cnt; ++i) {

						//read 4 byte
						key = ((data[pos++]<<8 | (data[pos++]&0xff))<<8 | (data[pos++]&0xff))<<8 | (data[pos++]&0xff);
						//skip the 1 byte type
						//read 4 bytes
						val = ((data[pos+1]<<8 | (data[pos+2]&0xff))<<8 | (data[pos+3]&0xff))<<8 | (data[pos+4]&0xff);
						// Reading the key already moved pos by 4, while val was read at
						// pos+1..pos+4 without moving it, so this step skips the type byte and the
						// value together.
						pos += 5;

						// Keys are matched against the string-table indices found earlier;
						// unmatched keys are ignored, and a field with no entry stays 0.
						if (key == indexMap[MAJOR]) {
							resultVerion[MAJOR] = val;
						} else if (key == indexMap[MINOR]) {
							resultVerion[MINOR] = val;
						} else if (key == indexMap[DOT3]) {
							resultVerion[DOT3] = val;
						} else if (key == indexMap[BUILDNUMBER]) {
							resultVerion[BUILDNUMBER] = val;
						} else if (key == indexMap[SERVICEPACK]) {
							resultVerion[SERVICEPACK] = val;
						}

					}

					rd.close();
					return resultVerion;



				default:
					break;
				}

				if (nPop <= 0) {
					return null;
				}
			}//while


		} catch (ArrayIndexOutOfBoundsException e) {
			throw new InvalidJetCFileFormatException(200083,e);
		}

	}

	


	/**
	 * Returns the text from the character after the tag name up to the next '<', untrimmed. For
	 * "<major>8</major>", p1 = 1, p2 = 8 and substring(7, 8) = "8". The first occurrence of the
	 * name is used, so it must be the opening tag.
	 */
	private String extractTagValue(String source, String tagName){

		String result = null;

		int p1 = source.indexOf(tagName);
		if (p1 != -1) {
			int indexp2 = p1 + tagName.length();
			int p2 = source.indexOf("<",indexp2);
			result = source.substring(p1 + tagName.length() + 1, p2);
		} 

		return result;
	}

	/**
	 * Returns the trimmed text between the first '=' after the key and the next ';'. For "int
	 * major = 8;", p1 = 4, p2 = 10, p3 = 13, and " 8" trims to "8". The key is matched as a
	 * substring, so a longer identifier containing it also matches.
	 */
	private String extractValue(String source, String sig){

		String result = null;

		int p1 = source.indexOf(sig);
		if (p1 != -1) {
			int indexp2 = p1 + sig.length();
			int p2 = source.indexOf("=",indexp2);
			int p3 = source.indexOf(";", p2);
			result = source.substring(p2+1, p3 ).trim();
		} 

		return result;
	}

	
	/**
	 * Prints the entries in HashMap order, which is unspecified. A null result is labelled V723,
	 * and a non-null one V8 with its five fields.
	 */
	private void printVersions(HashMap versionTable){
		
		//----- for print
		Set fileNames = versionTable.keySet();
			Iterator it = fileNames.iterator();
			while (it.hasNext()){
				String fName = (String)it.next();
				int[] reportVersion = (int[])versionTable.get(fName);

				System.out.println("\n-------------------");
				System.out.println("File :: " + fName);
				if (reportVersion != null) {
					System.out.println("File Ver : V8 ");
					System.out.println("major : \t" + reportVersion[MAJOR]);
					System.out.println("minor : \t" + reportVersion[MINOR]);
					System.out.println("dot3 : \t\t" + reportVersion[DOT3]);
					System.out.println("BuildNumber : \t" + reportVersion[BUILDNUMBER]);
					System.out.println("ServicePack : \t" + reportVersion[SERVICEPACK]);
				}else {
					System.out.println("File Ver : V723 ");
				}
			}
			
	}
	
	/**
	 * Writes the same text as printVersions to toFileName, replacing any existing file. An
	 * IOException is printed and swallowed, so main still reports completion.
	 */
	private void exportVersions(HashMap versionTable,String toFileName){
		try {
			FileWriter out = new FileWriter(new File(toFileName));

			PrintWriter print = new PrintWriter(out);

			
			//----- for print
			Set fileNames = versionTable.keySet();
				Iterator it = fileNames.iterator();
				while (it.hasNext()){
					String fName = (String)it.next();
					int[] reportVersion = (int[])versionTable.get(fName);

					print.println("\n-------------------");
					print.println("File :: " + fName);
					if (reportVersion != null) {
						print.println("File Ver : V8 ");
						print.println("major : \t" + reportVersion[MAJOR]);
						print.println("minor : \t" + reportVersion[MINOR]);
						print.println("dot3 : \t\t" + reportVersion[DOT3]);
						print.println("BuildNumber : \t" + reportVersion[BUILDNUMBER]);
						print.println("ServicePack : \t" + reportVersion[SERVICEPACK]);
					} else {
						print.println("File Ver : V723 ");
					}
				}

			print.close();
			out.close();
			System.out.println(".....export to file "+ toFileName);
		} catch (IOException e) {

			e.printStackTrace();
		}

	}
	
	
	/**
	 * Starts the walk with an empty map; results are keyed by absolute path.
	 */
	private HashMap collectVersions(File fileOrDir,boolean recursively) throws JetRptReportIOException{

		HashMap versions = new HashMap();
		addVersions(fileOrDir, recursively, versions);
		
		return versions;
	}
	
	
	
	/**
	 * Parses and stores each file with one of the four suffixes. In a directory every child file
	 * is checked, and subfolders are walked only when recursively is true, so false sees direct
	 * children alone. An exception from any one file propagates and aborts the whole walk.
	 */
	private void addVersions(File fileOrDir,boolean recursively,HashMap versions) throws JetRptReportIOException{
		String absPath = null;
		int[] versionInfo = null;
		if (fileOrDir.isFile()) {

			absPath = fileOrDir.getAbsolutePath();
			//select target
			if(absPath.toUpperCase().endsWith(FILE_TYPE_NAME_CLS) 
					|| absPath.toUpperCase().endsWith(FILE_TYPE_NAME_XML)
					|| absPath.toUpperCase().endsWith(FILE_TYPE_NAME_CLX)
					|| absPath.toUpperCase().endsWith(FILE_TYPE_NAME_RPT)
			){
			
				versionInfo = getVersionInfo(absPath);
				

				versions.put(absPath,versionInfo);
			}
		}else {

			//get children
			File[] fileList = fileOrDir.listFiles();

			for(int i=0; i<fileList.length;i++){

				//if recursively, find subFolder
				if(fileList[i].isDirectory() && recursively){
					addVersions(fileList[i],recursively,versions);
				}

				absPath = fileList[i].getAbsolutePath();

				//select target
				if(absPath.toUpperCase().endsWith(FILE_TYPE_NAME_CLS) 
						|| absPath.toUpperCase().endsWith(FILE_TYPE_NAME_XML)
						|| absPath.toUpperCase().endsWith(FILE_TYPE_NAME_CLX)
						|| absPath.toUpperCase().endsWith(FILE_TYPE_NAME_RPT)
				){

					versionInfo = getVersionInfo(absPath);

					versions.put(absPath,versionInfo);
				}
			}// for
		}
		
		
	}
	
	

	/**
	 * 
	 * @param args java.lang.String[]
	 * <br> arg0 : file/folder name
	 *      arg1 : boolean  (including   subfolders or not)
	 *      arg2 : file Name for export version result
	 */

	public static void main(String[] args) throws JetRptReportIOException {

		// One argument walks recursively and prints. With two or three, a second argument of
		// "true" (any case) means recursive and anything else means direct children only, and a
		// third names the export file. Other argument counts collect nothing but still print the
		// completion line.
		VersionParser me = new VersionParser();
		HashMap versions = null ;
		//----- extract version
		if (args.length == 1) {
			versions = me.collectVersions(new File(args[0]),true);
			//* print result
			me.printVersions(versions);

		} else if (args.length == 2) {

			if (args[1].equalsIgnoreCase("true")) {
				versions = me.collectVersions(new File(args[0]),true);
				//* print result
				me.printVersions(versions);
			} else {
				versions = me.collectVersions(new File(args[0]),false);
				me.printVersions(versions);
			}

		}else if (args.length == 3) {
			
				if (args[1].equalsIgnoreCase("true")) {
					versions = me.collectVersions(new File(args[0]),true);
					//*write names and versions to the specified file(params[2])
					me.exportVersions(versions,args[2]);
				} else {
					versions = me.collectVersions(new File(args[0]),false);
					me.exportVersions(versions,args[2]);
				}
			
		}

		System.out.println("\n........... ACCOMPLISH !!");

		System.exit(0);

	}

}
