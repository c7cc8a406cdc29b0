/*
 * Reads an XML resource file with a SAX parser and fills two caches with the entries that fit the
 * database and driver version a caller supplies. parse records the expected version and registers
 * this instance as the content handler. startElement remembers the name attribute of the enclosing
 * DATABASE, DBVER, DRIVER and DRIVERVER elements and builds a key and value from each FUNCTION,
 * EXPRESSION, JOIN, KEYWORD or TOPN element. endElement stores that pair only when matchesVersion
 * accepts the enclosing names, and clears each name as its element closes. EXTRAVALUE attributes
 * and INSTRUCTION entries are kept in fields and read through getters after parsing.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational.rdbResource;

import java.io.FileInputStream;
import java.util.Hashtable;

import javax.xml.parsers.SAXParser;
import javax.xml.parsers.SAXParserFactory;

import jet.dataengine.api.DSException;

import org.xml.sax.Attributes;
import org.xml.sax.InputSource;
import org.xml.sax.XMLReader;
import org.xml.sax.helpers.DefaultHandler;

public class DBBundleParser extends DefaultHandler {
  /**
   * Maps trimmed, upper-cased INSTRUCTION names to upper-cased values; entries whose value is "0"
   * are left out, so to callers a zero value looks the same as a missing key.
   */
  private Hashtable instructionSet = new Hashtable();
  private String aliasLength;
  private String numOfOuterJoin;
  private String divZeroCode;

  private ResourceCache databaseCache;
  private ResourceCache driverCache;

  /**
   * Names of the currently open version elements, or null outside one; a null level puts no limit
   * on matchesVersion.
   */
  private String databaseName;
  private String dbVersion;
  private String driverName;
  private String driverVersion;

  /**
   * Copied from the DBVersion passed to parse; matchesVersion compares the open element names
   * against these.
   */
  private String expectedDatabase;
  private String expectedDbVer;
  private String expectedDriver;
  private String expectedDriverVer;

  /**
   * Trimmed attributes of the current resource element, copied into currentValue as soon as they
   * are read.
   */
  private String pushdownType;
  private String dbExpress;
  private String resultDataType;
  private String bracketId;
  private String parmOrder;
  private String parmOffset;
  private String perParm;
  private String sufParm;
  private String resultOffset;
  private String pushdownFlag;
  private String defaultFlag;

  private String empty = "";

  private StringBuffer text = new StringBuffer();
  private ResourceKey currentKey;
  /**
   * Holds the element's name with the literal parm type "check"; endElement stores it in
   * driverCache with emptyValue whenever the entry matches the version.
   */
  private ResourceKey checkKey;
  private ResourceValue currentValue;
  /**
   * One shared value with all eleven fields empty, stored for every check key.
   */
  private ResourceValue emptyValue = new ResourceValue(empty, empty, empty, empty, empty, empty,
                                                       empty, empty, empty, empty, empty);

  /**
   * Reads the expected version from currentVersion before parsing, so matchesVersion compares
   * against it; the two caches are filled in place. A file that cannot be read or parsed throws.
   */
  protected void parse(ResourceCache database, ResourceCache driver, String fileName,
                       DBVersion currentVersion) throws DSException {
    // The caches are kept in fields because the SAX callbacks add to them while xr.parse runs.
    databaseCache = database;
    driverCache = driver;

    expectedDatabase = currentVersion.getDatabase();
    expectedDbVer = currentVersion.getDBVer();
    expectedDriver = currentVersion.getDriver();
    expectedDriverVer = currentVersion.getDriverVer();

    SAXParserFactory spf = SAXParserFactory.newInstance();

    try {
      // Do not resolve external entities
      spf.setFeature("http://xml.org/sax/features/external-general-entities", false);
      spf.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
      SAXParser sp = spf.newSAXParser();
      // Parse the input
      XMLReader xr = sp.getXMLReader();
      // Registering this instance makes startElement, characters and endElement receive the parse
      // events.
      xr.setContentHandler(this);

      FileInputStream fis = new FileInputStream(fileName);
      InputSource is = new InputSource();
      is.setByteStream(fis);
      xr.parse(is);
    }
    catch (Exception e) {
      // Any failure is wrapped in DSException code 2102 with the file name, whether it comes from
      // parser setup, opening the file, the parse, or a resource element that lacks an attribute
      // startElement reads.
      throw new DSException(2102, new String[] { fileName}, e);
    }
  }

  /**
   * Returns false only when a level's name is set and differs exactly, case-sensitively, from the
   * expected value. Example: an entry inside DATABASE name="X" with no DBVER ancestor matches any
   * expected database version, as long as the expected database is X.
   */
  private boolean matchesVersion() {
    if (databaseName != null && !databaseName.equals(expectedDatabase)) {
      return false;
    }
    if (dbVersion != null && !dbVersion.equals(expectedDbVer)) {
      return false;
    }
    if (driverName != null && !driverName.equals(expectedDriver)) {
      return false;
    }
    if (driverVersion != null && !driverVersion.equals(expectedDriverVer)) {
      return false;
    }
    return true;
  }

  // Event Handlers
  @Override
  public void characters(char[] ch, int start, int length) {
    text.append(ch, start, length);
  }

  @Override
  public void startElement(String namespaceURI, String localName,
                           String qName, Attributes attr) {
    // Element names are compared in upper case, so "database" and "DATABASE" both match; attribute
    // names are case-sensitive.
    if (qName.toUpperCase().equals("DATABASE")) {
      databaseName = attr.getValue("name");
    }

    // These attributes are overwritten at each EXTRAVALUE element without any version check, so
    // the last one in the file wins.
    if (qName.toUpperCase().equals("EXTRAVALUE")) {
      aliasLength = (String) attr.getValue("aliasLength");
      numOfOuterJoin = (String) attr.getValue("numOfOuterJoin");
      divZeroCode = (String) attr.getValue("divZeroCode");
    }

    if (qName.toUpperCase().equals("DBVER")) {
      dbVersion = attr.getValue("name");
    }

    if (qName.toUpperCase().equals("DRIVER")) {
      driverName = attr.getValue("name");
    }

    if (qName.toUpperCase().equals("DRIVERVER")) {
      driverVersion = attr.getValue("name");
    }

	// INSTRUCTION entries are not filtered by version; a later entry with the same name replaces
	// an earlier one.
	if (qName.toUpperCase().equals("INSTRUCTION")) {
		String key = attr.getValue("name").trim().toUpperCase();
		String value = attr.getValue("value").trim().toUpperCase();
		// A value of "0" skips the put, so an earlier non-zero entry with the same name stays.
		if (!"0".equals(value)) {
			instructionSet.put(key, value);
		}
	  }

    if (qName.toUpperCase().equals("FUNCTION") ||
        qName.toUpperCase().equals("EXPRESSION") ||
        qName.toUpperCase().equals("JOIN") ||
        qName.toUpperCase().equals("KEYWORD")||qName.toUpperCase().equals("TOPN")) {
      // The key pairs the upper-cased name with the upper-cased parmType, so one name can have
      // separate entries per parmType.
      currentKey = new ResourceKey(attr.getValue("name").trim().toUpperCase(),
                                   attr.getValue("parmType").trim().toUpperCase());
      checkKey = new ResourceKey(attr.getValue("name").trim().toUpperCase(), "check");

      pushdownType = attr.getValue("pushdownType").trim();
      dbExpress = attr.getValue("DBExpress").trim();
      resultDataType = attr.getValue("resultDataType").trim();
      bracketId = attr.getValue("bracketID").trim();
      parmOrder = attr.getValue("parmOrder").trim();
      parmOffset = attr.getValue("parmOffset").trim();
      perParm = attr.getValue("perParm").trim();
      sufParm = attr.getValue("sufParm").trim();
      resultOffset = attr.getValue("resultOffset").trim();
      pushdownFlag = attr.getValue("pushdownFlag").trim();
      defaultFlag = attr.getValue("defaultFlag").trim();

      // The constructor takes resultDataType before dbExpress, which is not the order the fields
      // are read above.
      currentValue =
          new ResourceValue(pushdownType, resultDataType, dbExpress, bracketId,
                            parmOrder, parmOffset, perParm, sufParm,
                            resultOffset, pushdownFlag, defaultFlag);
    }
  }

  @Override
  public void endElement(String namespaceURI, String localName,
                         String qName) {
    text.setLength(0);

    // Clearing each name at its end tag keeps one level's constraint from applying to sibling
    // elements that follow.
    if (qName.toUpperCase().equals("DATABASE")) {
      databaseName = null;
    }

    if (qName.toUpperCase().equals("DBVER")) {
      dbVersion = null;
    }

    if (qName.toUpperCase().equals("DRIVER")) {
      driverName = null;
    }

    if (qName.toUpperCase().equals("DRIVERVER")) {
      driverVersion = null;
    }

    if (qName.toUpperCase().equals("FUNCTION") ||
        qName.toUpperCase().equals("EXPRESSION") ||
        qName.toUpperCase().equals("JOIN") ||
        qName.toUpperCase().equals("KEYWORD")||qName.toUpperCase().equals("TOPN")) {
      // The pair is stored at the resource element's end tag, while all the enclosing version
      // elements are still open, so their names are still set.
      if (matchesVersion()) {
        databaseCache.put(currentKey, currentValue);
        driverCache.put(checkKey, emptyValue);
      }
    }

  }

  /**
   * Each of these three getters returns null when no EXTRAVALUE element carried the attribute.
   */
  protected String getAliasLength() {
    return aliasLength;
  }

  protected String getDivZeroCode() {
    return divZeroCode;
  }

  protected String getNumOfOuterJoin() {
    return numOfOuterJoin;
  }
  
  /**
   * Returns the field itself, so changes a caller makes show up in this parser.
   */
  public Hashtable getInstructionSet(){
	  return instructionSet;
  }

}
