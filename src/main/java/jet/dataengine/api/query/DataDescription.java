package jet.dataengine.api.query;

import com.mirevo.api.objectmanager.CatalogKey;

import java.sql.Connection;
import java.sql.ResultSet;
import java.util.Properties;

import jet.dataengine.api.DSException;
import jet.dataengine.util.DSLog;
import jet.dataengine.util.StringTools;
import jet.datasource.JRExternalQueryRunner;
import jet.datasource.JRHierarchicalDataset;
import jet.formula.JetRptFormula;
import jet.universe.JetUUniverse;

/**
 * Data description is an information set for loading data
 *
 */
public class DataDescription implements Cloneable {
  /**
   * Type flags. The low four bits of a composite type hold its index (see TypeMark),
   * the higher bits tell which parts the description carries.
   */
  public interface Types {
    /** Catalog */
    int CATALOG = 256;
    /** Data Source Name */
    int DATA_SOURCE_NAME = 512;
    /** Query Name */
    int QUERY_NAME = 1024;
    /** SQL statement */
    int SQL = 1 << 11;
    /** Connection */
    int CONNECTION = 1 << 12;
    /** Driver */
    int DRIVER = 1 << 13;
    /** URL */
    int URL = 1 << 14;
    /** User name */
    int USERNAME = 1 << 15;
    /** Password */
    int PASSWORD = 1 << 16;
    /** Mapping information */
    int MAPPINGBIND = 1 << 17;
    /** Where portion string */
    int WherePortionString = 1 << 18;
    /** Where string */
    int WhereString = 1 << 19;
    /** Policy string */
    int PolicyString = 1 << 20;
    /** JNDI information */
    int JNDI = 1 << 21;

    /** Result set */
    int ResultSet = CATALOG | DATA_SOURCE_NAME | QUERY_NAME | MAPPINGBIND;
    /** Hierarchical data set */
    int HDSResultSet = 1;
    /** SQL with catalog */
    int CatalogSQL = 2 | CATALOG | DATA_SOURCE_NAME | SQL;
    /** SQL with connection */
    int ConnectionSQL = 3 | CONNECTION | SQL | CATALOG | DATA_SOURCE_NAME | QUERY_NAME | MAPPINGBIND;
    /** SQL with driver */
    int DriverSQL = 4 | DRIVER | URL | USERNAME | PASSWORD | SQL | CATALOG | DATA_SOURCE_NAME | QUERY_NAME | MAPPINGBIND;
    /** External query runner */
    int ExternalQuery = 5 | CATALOG | DATA_SOURCE_NAME | QUERY_NAME;
    /** Constant formula */
    int ConstantFormula = 6;
    /** Connection with catalog */
    int ConnectionCatalogQuery = 7 | CONNECTION | CATALOG | DATA_SOURCE_NAME | QUERY_NAME | WherePortionString | WhereString | PolicyString;
    /** Driver with catalog */
    int DriverCatalogQuery = 8 | DRIVER | URL | USERNAME | PASSWORD | CATALOG | DATA_SOURCE_NAME | QUERY_NAME | WherePortionString | WhereString | PolicyString;
    /** Demand connection info*/
    int DemandConnectionInfo = 9 | DRIVER | URL | USERNAME | PASSWORD;
    /** Demand connection*/
    int DemandConnectionObject = 10 | CONNECTION;
    /** JNDI with catalog */
    int JNDICatalogQuery = 11 | JNDI | CATALOG | DATA_SOURCE_NAME | QUERY_NAME | WherePortionString | WhereString | PolicyString;
    /** JNDI with SQL*/
    int JNDISQL = 12 | JNDI | SQL | MAPPINGBIND | CATALOG | DATA_SOURCE_NAME | QUERY_NAME;
    /** JNDI demand*/
    int DemandJNDI = 13 | JNDI;

    /**
     * The index lives in the low four bits, so at most sixteen composite types fit; CATALOG starts
     * at 256 (bit 8), leaving bits 4 to 7 unused between the index and the flags.
     */
    int TypeMark = 0x0f;

    /**
     * Indexed by type & TypeMark, so the order must match the indexes 0 to 13 given to the
     * composite types. ResultSet carries no index bits and therefore maps to entry 0.
     */
    String[] Names = {
      "ResultSet, datasourcename, queryname, catalog object, Mapping Name Bind Info",
      "HDSResultSet",
      "Catalog Object, Data Source Name, SQL Statement",
      "Connection Object, SQL Statement, datasourcename, queryname, catalog object,  Mapping Name Bind Info ",
      "Driver, URL, User, Password, SQL Statement, datasourcename, queryname, catalog object,  Mapping Name Bind Info",
      "External Query Runner Object, Catalog Object, Data Source Name, Query Name",
      "Constant formulas",
      "connection, catalog, data source name, query name, Where Portion String,  Where String , Policy String",
      "Driver, URL, User, Password, catalog object, data source name, query name, Where Portion String,  Where String , Policy String",
      "DemandConnectionInfo, Driver, URL,UserName , PassWord",
      "DemandConnectionObject, Connect",
      "JNDI,CATALOG, DATA_SOURCE_NAME,QUERY_NAME , WherePortionString , WhereString , PolicyString",
      "JNDI, SQL, MAPPINGBIND , CATALOG , DATA_SOURCE_NAME , QUERY_NAME",
      "DemandJNDI, JNDI"};
  }

  /** Logger dedicate to this class */
  private final DSLog logger = DSLog.getDSLog(getClass().getName());
  private static String logName = "DataDescription"; /*I18n(00)*/

  private final int type;

  /** Result set */
  private ResultSet resultSet;
  /** Mapping information */
  private MappingNameBindInfo[] mappingNameBindInfos;

  /** Hierarchical data set */
  private JRHierarchicalDataset hdsResultSet;
  /** Catalog universe*/
  private JetUUniverse catalog;
  /** Data source name */
  private String dataSourceName;
  /** SQL statement */
  private String sql;
  /** Connection */
  private Connection connection;
  /** Driver */
  private String driver;
  /** URL */
  private String url;
  /** User name */
  private String username;
  /** Password */
  private String password;
  /** External query runner */
  private JRExternalQueryRunner queryRunner;
  /** Query name */
  private String queryName;
  /** Constant formula */
  private JetRptFormula[] constantFormulas;
  /** Where portion string */
  private String wherePortionString;
  /** Where string */
  private String whereString;
  /** Policy string */
  private String policyString;
  /** JNDI properties*/
  private java.util.Properties jndi;

  private CatalogKey catalogKey;
  /**
   * Create data description using result set (resultSet, catalog, dataSourceName,
   * queryName, mappingNameBindInfos)
   * @param resultSet Result set
   * @param catalog Catalog universe
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param mappingNameBindInfos Mapping information
   * @return Instance of data description
   * @throws DSException Exception
   */
  public static DataDescription create(ResultSet resultSet, JetUUniverse catalog,
          String dataSourceName, String queryName, MappingNameBindInfo[] mappingNameBindInfos) throws DSException {
    // Unlike the CatalogKey variant below, an empty mapping array is accepted here.
    if (    resultSet == null || mappingNameBindInfos == null
            || catalog == null || dataSourceName == null || StringTools.isEmptyStringWithTrim(queryName)) {
      throw new DSException(1010);
    }
    DataDescription dataDescription = new DataDescription(Types.ResultSet);
    dataDescription.resultSet = resultSet;
    dataDescription.catalog = catalog;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    // Stored as a copy, so later changes to the caller's array do not reach this description.
    dataDescription.mappingNameBindInfos = (MappingNameBindInfo[]) mappingNameBindInfos.clone();
    return dataDescription;
  }

  /**
   * Create data description using hierarchical data set
   * @param hdsResultSet Hierarchical data set
   * @return Instance of data description
   * @throws DSException Exception
   */
  public static DataDescription create(JRHierarchicalDataset hdsResultSet) throws DSException {
    if (hdsResultSet == null) {
      throw new DSException(1011);
    }

    DataDescription dataDescription = new DataDescription(Types.HDSResultSet);
    dataDescription.hdsResultSet = hdsResultSet;
    return dataDescription;
  }

  /**
   * Create data description using constant SQL (catalog, dataSourceName, sql)
   * @param catalog Catalog universe
   * @param dataSourceName Data source name
   * @param sql SQL statement
   * @return Instance of data description
   * @throws DSException Exception
   */
  public static DataDescription create(JetUUniverse catalog, String dataSourceName, String sql) throws DSException {
    // dataSourceName may be empty; only null is rejected. The SQL must contain something other
    // than whitespace.
    if ((catalog == null) || (dataSourceName == null) || (StringTools.isEmptyStringWithTrim(sql))) {
      throw new DSException(1012);
    }

    DataDescription dataDescription = new DataDescription(Types.CatalogSQL);
    dataDescription.catalog = catalog;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.sql = sql;
    return dataDescription;
  }

  /**
   * Create data description using SQL with connection (connection, sql, catalog, dataSourceName, queryName, infos)
   * @param connection Connection
   * @param sql SQL statement
   * @param catalog Catalog universe
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param mappingNameBindInfos Mapping information
   * @return Instance of data description
   * @throws DSException Exception
   */
  public static DataDescription create(Connection connection, String sql, JetUUniverse catalog,
          String dataSourceName, String queryName, MappingNameBindInfo[] mappingNameBindInfos) throws DSException {
    // At least one mapping entry is required for this type.
    if (    (connection == null) || StringTools.isEmptyStringWithTrim(sql)
            || (catalog == null) || (dataSourceName == null) || StringTools.isEmptyStringWithTrim(queryName)
            || (mappingNameBindInfos == null) || (mappingNameBindInfos.length < 1)) {
      throw new DSException(1013);
    }

    DataDescription dataDescription = new DataDescription(Types.ConnectionSQL);
    dataDescription.connection = connection;
    dataDescription.sql = sql;
    dataDescription.catalog = catalog;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.mappingNameBindInfos = (MappingNameBindInfo[]) mappingNameBindInfos.clone();
    return dataDescription;
  }

  /**
   * Create data description using SQL with driver.
   * (driver, url, username, password, sql, catalog, dataSourceName, queryName, mappingNameBindInfos
   * @param driver Driver
   * @param url URL
   * @param username User name
   * @param password Password
   * @param sql SQL statement
   * @param catalog Catalog universe
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param mappingNameBindInfos Mapping information
   * @return Instance of data description
   * @throws DSException Exception
   */
  public static DataDescription create(String driver, String url,
                                       String username, String password,
                                       String sql, JetUUniverse catalog,
                                       String dataSourceName, String queryName,
                                       MappingNameBindInfo[] mappingNameBindInfos) throws DSException {
    // Username and password are not checked and may be null.
    if (    StringTools.isEmptyStringWithTrim(driver)
            || (catalog == null) || (dataSourceName == null) || StringTools.isEmptyStringWithTrim(queryName)
            || StringTools.isEmptyStringWithTrim(url) || StringTools.isEmptyStringWithTrim(sql)
            || (mappingNameBindInfos == null) || (mappingNameBindInfos.length < 1)) {
      throw new DSException(1014);
    }

    DataDescription dataDescription = new DataDescription(Types.DriverSQL);
    dataDescription.driver = driver;
    dataDescription.url = url;
    dataDescription.username = username;
    dataDescription.password = password;
    dataDescription.sql = sql;
    dataDescription.catalog = catalog;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.mappingNameBindInfos = (MappingNameBindInfo[]) mappingNameBindInfos.clone();
    return dataDescription;
  }

  /**
   * Create data description using external query runner (queryRunner, catalog, dataSourceName, queryName)
   * @param queryRunner External query runner
   * @param catalog Catalog universe
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @return Instance of data description
   * @throws DSException Exception
   */
  public static DataDescription create(JRExternalQueryRunner queryRunner,
                                       JetUUniverse catalog, String dataSourceName,
                                       String queryName) throws DSException {
    if ((queryRunner == null) || (catalog == null) || (dataSourceName == null)
            || StringTools.isEmptyStringWithTrim(queryName)) {
      throw new DSException(1015);
    }

    DataDescription dataDescription = new DataDescription(Types.ExternalQuery);
    dataDescription.queryRunner = queryRunner;
    dataDescription.catalog = catalog;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    return dataDescription;
  }

  /**
   * Create data description using constant formula
   * @param constantFormulas Const formula
   * @return Instance of data description
   * @throws DSException Exception
   */
  public static DataDescription create(JetRptFormula[] constantFormulas) throws DSException {

    if ((constantFormulas == null) || (constantFormulas.length < 1)) {
      throw new DSException(1016);
    }

    DataDescription dataDescription = new DataDescription(Types.ConstantFormula);
    dataDescription.constantFormulas = (JetRptFormula[]) constantFormulas.clone();
    return dataDescription;
  }

  /**
   * Create data description using connection with catalog
   * (connection, catalog, data source name, query name, WherePortionString, WhereString, PolicyString)
   * @param connection Connection
   * @param catalog Catalog universe
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param wherePortionString Where portion string
   * @param whereString Where string
   * @param policyString Policy string
   * @return Instance of data description
   * @throws DSException Exception
   * Note: if connection is null, it throws exception.
   */
  public static DataDescription create(Connection connection,
                                       JetUUniverse catalog, String dataSourceName,
                                       String queryName,
                                       String wherePortionString, String whereString, String policyString ) throws DSException {
    // The where, where-portion and policy strings are optional and may be null.
    if ((connection == null) || (catalog == null) || (dataSourceName == null)
            || StringTools.isEmptyStringWithTrim(queryName) ) {
      throw new DSException(1022);
    }

    DataDescription dataDescription = new DataDescription(Types.ConnectionCatalogQuery);
    dataDescription.connection = connection;
    dataDescription.catalog = catalog;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.wherePortionString = wherePortionString;
    dataDescription.whereString = whereString;
    dataDescription.policyString = policyString;

    return dataDescription;
  }

  /**
   * Create data description using SQL with JNDI.
   * (jndi, sql, catalog, dataSourceName, queryName, mappingNameBindInfos
   * @param jndi JNDI properties
   * @param sql SQL statement
   * @param catalog Catalog universe
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param mappingNameBindInfos Mapping information
   * @return Instance of data description
   * @throws DSException Exception
   */
  public static DataDescription create(java.util.Properties jndi, String sql, JetUUniverse catalog,
          String dataSourceName, String queryName, MappingNameBindInfo[] mappingNameBindInfos) throws DSException {
    if (    (jndi == null) || StringTools.isEmptyStringWithTrim(sql)
            || (catalog == null) || (dataSourceName == null) || StringTools.isEmptyStringWithTrim(queryName)
            || (mappingNameBindInfos == null) || (mappingNameBindInfos.length < 1)) {
      // Reuses the error code of the connection-with-SQL variant.
      throw new DSException(1013);
    }

    DataDescription dataDescription = new DataDescription(Types.JNDISQL);
    dataDescription.jndi = jndi;
    dataDescription.sql = sql;
    dataDescription.catalog = catalog;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.mappingNameBindInfos = (MappingNameBindInfo[]) mappingNameBindInfos.clone();
    return dataDescription;
  }

  /**
   * Create data description using JNDI with catalog
   * (jndi, catalog, data source name, query name, WherePortionString, WhereString, PolicyString)
   * @param jndi JNDI properties
   * @param catalog Catalog universe
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param wherePortionString Where portion string
   * @param whereString Where string
   * @param policyString Policy string
   * @return Instance of data description
   * @throws DSException Exception
   * Note: if jndi is null, it throws exception.
   */
  public static DataDescription create(java.util.Properties jndi,
                                       JetUUniverse catalog, String dataSourceName,
                                       String queryName,
                                       String wherePortionString, String whereString, String policyString ) throws DSException {
    if ((jndi == null) || (catalog == null) || (dataSourceName == null)
            || StringTools.isEmptyStringWithTrim(queryName) ) {
      throw new DSException(1022);
    }

    DataDescription dataDescription = new DataDescription(Types.JNDICatalogQuery);
    dataDescription.jndi = jndi;
    dataDescription.catalog = catalog;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.wherePortionString = wherePortionString;
    dataDescription.whereString = whereString;
    dataDescription.policyString = policyString;
    return dataDescription;
  }

  /**
   * Create data description using JNDI(info).
   * @param jndi JNDI properties
   * @return Instance of data description
   * @throws DSException Exception
   * Note: if jndi is null, it throws exception.
   */
  public static DataDescription create(java.util.Properties jndi) throws DSException {
    // Demand types carry no catalog; see isNeedCatalogType.
    if ((jndi == null)  ) {
      throw new DSException(1022);
    }

    DataDescription dataDescription = new DataDescription(Types.DemandJNDI);
    dataDescription.jndi = jndi;
    return dataDescription;
  }

  public Properties getJNDI() throws DSException {
    checkType("JNDI", Types.JNDI); /*I18n(04)*/
    return jndi;
  }

  /**
   * Create data description using Driver with catalog
   * (driver, url, username, password, catalog, data source name, query name, WherePortionString, WhereString, PolicyString)
   * @param driver Driver
   * @param url  URL
   * @param username  User name
   * @param password  Password
   * @param catalog Catalog universe
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param wherePortionString Where portion string
   * @param whereString Where string
   * @param policyString Policy string
   * @return Instance of data description.
   * @throws DSException Exception
   * Note: if driver or url is null, it throws exception.
   */
  public static DataDescription create(String driver, String url,
                                       String username, String password,
                                       JetUUniverse catalog, String dataSourceName,
                                       String queryName,
                                       String wherePortionString, String whereString, String policyString) throws DSException {

    if (StringTools.isEmptyStringWithTrim(driver) || StringTools.isEmptyStringWithTrim(url)
           || (catalog == null) || (dataSourceName == null)
            || StringTools.isEmptyStringWithTrim(queryName)
            ) {
      throw new DSException(1023); /*I18n(06)*/
    }

    DataDescription dataDescription = new DataDescription(Types.DriverCatalogQuery);
    dataDescription.driver = driver;
    dataDescription.url = url;
    dataDescription.username = username;
    dataDescription.password = password;
    dataDescription.catalog = catalog;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.wherePortionString = wherePortionString;
    dataDescription.whereString = whereString;
    dataDescription.policyString = policyString;

    return dataDescription;
  }
  /**
   * Create data description using Driver info
   * (driver, url, username, password)
   * @param driver Driver
   * @param url  URL
   * @param username  User name
   * @param password  Password
   * @return Instance of data description
   * @throws DSException Exception
   * Note: if driver or url is null, it throws exception.
   */
  public static DataDescription create(String driver, String url,
                                       String username, String password) throws DSException {

    // Credentials are optional; only driver and URL must be non-blank.
    if (StringTools.isEmptyStringWithTrim(driver)
            || StringTools.isEmptyStringWithTrim(url)) {
      throw new DSException(1149); /*I18n(06)*/
    }

    DataDescription dataDescription = new DataDescription(Types.DemandConnectionInfo);
    dataDescription.driver = driver;
    dataDescription.url = url;
    dataDescription.username = username;
    dataDescription.password = password;

    return dataDescription;
  }
  /**
   * Create data description using Connection
   * @param connection Connection
   * @return Instance of data description
   * @throws DSException Exception
   * Note: if connection is null, it throws exception.
   */
  public static DataDescription create(Connection connection) throws DSException {

    if ( (connection == null)
            ) {
      throw new DSException(1150); /*I18n(06)*/
    }

    DataDescription dataDescription = new DataDescription(Types.DemandConnectionObject);
    dataDescription.connection = connection;

    return dataDescription;
  }
  /** Constructor. */
  private DataDescription(int type) {
    this.type = type;
  }

  /**
   * Get type of data description
   * @return Type of data description
   */
  public  int getType() {
    return type;
  }

  /**
   * Get result set
   * @return Result set
   * @throws DSException Exception
   */
  public  ResultSet getResultSet() throws DSException {
    // Types.ResultSet has no index bits, so this check also passes for ConnectionSQL and
    // DriverSQL, which carry all four flags; there the resultSet field stays null.
    checkType("ResultSet", Types.ResultSet); /*I18n(04)*/
    return resultSet;
  }

  /**
   * Get mapping information
   * @return Mapping information
   * @throws DSException Exception
   */
  public  MappingNameBindInfo[] getMappingNameBindInfos() throws DSException {
    // Returns a copy so callers cannot reorder or replace entries in the stored array. The
    // elements themselves are shared.
    checkType("Mapping name bind info", Types.MAPPINGBIND); /*I18n(04)*/
    return (MappingNameBindInfo[]) mappingNameBindInfos.clone();
  }

  /**
   * Get mapping information without cloning. The caller must not modify the returned value.
   * @return Mapping information.
   * @throws DSException Exception
   */
  public MappingNameBindInfo[] getMappingNameBindInfoRefs() throws DSException {
    checkType("Mapping name bind info", Types.MAPPINGBIND); /*I18n(04)*/
    // The same array the description holds; writes by the caller are seen by every later reader of
    // this description.
    return mappingNameBindInfos;
  }
  /**
   * Get hierarchical data set
   * @return Hierarchical data set
   * @throws DSException Exception
   */
  public  JRHierarchicalDataset getHdsResultSet() throws DSException {
    // HDSResultSet is just index 1, so every odd index passes, including ConnectionSQL (3);
    // hdsResultSet is null in those cases.
    checkType("HDSResultSet", Types.HDSResultSet); /*I18n(04)*/
    return hdsResultSet;
  }

  /**
   * Get catalog
   * @return Catalog universe
   * @throws DSException Exception
   */
  public  JetUUniverse getCatalog() throws DSException {
    // May return null when the description was built from a CatalogKey and setCatalog has not been
    // called yet.
    checkType("Catalog", Types.CATALOG); /*I18n(04)*/
    return catalog;
  }

  /**
   * Get data source name
   * @return Data source name
   * @throws DSException Exception
   */
  public  String getDataSourceName() throws DSException {
    // Guarded by the CATALOG flag, because no separate flag exists for the data source name; every
    // type with CATALOG also carries DATA_SOURCE_NAME.
    checkType("Catalog", Types.CATALOG); /*I18n(04)*/
    return dataSourceName;
  }

  /**
   * Get SQL used for loading data
   * @return SQL statement
   * @throws DSException Exception
   */
  public  String getSql() throws DSException {
    checkType("SQL", Types.SQL); /*I18n(04)*/
    return sql;
  }

  /**
   * Get connection used for loading data
   * @return Connection
   * @throws DSException Exception
   */
  public  Connection getConnection() throws DSException {
    checkType("connection", Types.CONNECTION); /*I18n(04)*/
    return connection;
  }

  /**
   * Get driver used for loading data
   * @return Driver
   * @throws DSException Exception
   */
  public  String getDriver() throws DSException {
    checkType("driver", Types.DRIVER); /*I18n(04)*/
    return driver;
  }

  /**
   * Get URL used for loading data
   * @return URL
   * @throws DSException Exception
   */
  public  String getURL() throws DSException {
    checkType("URL", Types.URL); /*I18n(04)*/
    return url;
  }

  /**
   * Get user name
   * @return User name
   * @throws DSException Exception
   */
  public  String getUsername() throws DSException {
    checkType("user name", Types.USERNAME); /*I18n(04)*/
    return username;
  }

  /**
   * Get password
   * @return Password
   * @throws DSException Exception
   */
  public  String getPassword() throws DSException {
    checkType("password", Types.PASSWORD); /*I18n(04)*/
    return password;
  }

  /**
   * Get external query runner for loading data
   * @return External query runner
   * @throws DSException Exception
   */
  public  JRExternalQueryRunner getQueryRunner() throws DSException {
    // Same low-bit check: ExternalQuery's index 5 plus its flags; index 13 (DemandJNDI) has bits 0
    // and 2 but lacks the catalog flags, so it fails.
    checkType("JRExternalQueryRunner", Types.ExternalQuery); /*I18n(04)*/
    return queryRunner;
  }

  /**
   * Get query name
   * @return Query name
   * @throws DSException Exception
   */
  public  String getQueryName() throws DSException {
    checkType("query name", Types.QUERY_NAME); /*I18n(04)*/
    return queryName;
  }

  /**
   * Get constant formula
   * @return Constant formula
   * @throws DSException Exception
   */
  public  JetRptFormula[] getConstantFormulas() throws DSException {
    // ConstantFormula is the bare index 6, so the check compares low bits only. Any type whose
    // index has bits 2 and 1 set (6, 7, 14, 15) passes. For ConnectionCatalogQuery (index 7)
    // constantFormulas is null and the clone below throws NullPointerException.
    checkType("constant formula", Types.ConstantFormula); /*I18n(04)*/
    return (JetRptFormula[]) constantFormulas.clone();
  }

  /**
   * Get where portion string
   * @return Where portion string
   * @throws DSException Exception
   */
  public  String getWherePortionString() throws DSException {
    checkType("where portion string", Types.WherePortionString); /*I18n(04)*/
    return wherePortionString;
  }
  /**
   * Get where string
   * @return Where string
   * @throws DSException Exception
   */
  public  String getWhereString() throws DSException {
    checkType("where string", Types.WhereString); /*I18n(04)*/
    return whereString;
  }
  /**
   * Get policy string
   * @return Policy string
   * @throws DSException Exception
   */
  public  String getPolicyString() throws DSException {
    checkType("policy string", Types.PolicyString); /*I18n(04)*/
    return policyString;
  }
  /** Throws unless the type of this description contains every bit of the mask */
  private void checkType(String name, int mask) throws DSException {
    // All bits of the mask must be present, not just one. A composite mask such as Types.ResultSet
    // therefore demands every flag it contains; the index bits are also compared when the mask has
    // any.
    if ((type & mask) != mask) {
      // Only the index part of the type is reported, for example 4 for DriverSQL, rather than the
      // full flag word.
      throw new DSException(1116, new Object[]{name, String.valueOf(type & Types.TypeMark)});
    }
  }

  /** Dump mapping information */
  private void dumpMappingNameBindInfos() {
    // Called only for types whose factories reject a null mapping array.
    logger.debug("Mapping Name bind infomation: size = " + mappingNameBindInfos.length); /*I18n(00)*/
    logger.indent(logName);
    for (int i = 0, length = mappingNameBindInfos.length; i < length; i++) {
      MappingNameBindInfo mappingNameBindInfo = mappingNameBindInfos[i];
      logger.debug(i + ")" + mappingNameBindInfo.toString());
    }
    logger.deIndent(logName);
    logger.debug("End Mapping Name bind infomation."); /*I18n(00)*/
  }

  /**
   * Dump data description
   */
  public void dump() {
    // Does nothing unless both ad hoc mode and debug logging are on, so the string building below
    // is skipped otherwise.
    if(!DSLog.isAdhoc() || !logger.isDebugEnabled())
      return;

    logger.debug("DataDescription:"); /*I18n(00)*/
    logger.indent(logName);
    int type = this.type;

    String typeName = typeName();

    switch (type){
      case Types.ResultSet:
        logger.debug("type: " + typeName); /*I18n(00)*/
        logger.debug("Resultset: " + resultSet); /*I18n(00)*/
        // Calls catalog.getName(); a description made from a CatalogKey without setCatalog has a
        // null catalog and throws NullPointerException here. The same holds for every Catalog line
        // below.
        logger.debug("Catalog: " + catalog.getName()); /*I18n(00)*/
        logger.debug("Data source name: " + dataSourceName); /*I18n(00)*/
        logger.debug("queryName: " + queryName); /*I18n(00)*/
        dumpMappingNameBindInfos();
        break;
      case Types.HDSResultSet:
        logger.debug("type: " + typeName); /*I18n(00)*/
        logger.debug("HDSResultSet: " + hdsResultSet); /*I18n(00)*/
        break;
      case Types.CatalogSQL:
        logger.debug("type: " + typeName); /*I18n(00)*/
        logger.debug("Catalog: " + catalog.getName()); /*I18n(00)*/
        logger.debug("Data source name: " + dataSourceName); /*I18n(00)*/
        logger.debug("SQL: " + sql); /*I18n(00)*/
        break;
      case Types.ConnectionSQL:
        logger.debug("type: " + typeName); /*I18n(00)*/
        logger.debug("Connection: " + connection); /*I18n(00)*/
        logger.debug("SQL: " + sql); /*I18n(00)*/
        logger.debug("Catalog: " + catalog.getName()); /*I18n(00)*/
        logger.debug("Data source name: " + dataSourceName); /*I18n(00)*/
        logger.debug("queryName: " + queryName); /*I18n(00)*/
        dumpMappingNameBindInfos();
        break;
      case Types.DriverSQL:
        logger.debug("type: " + typeName); /*I18n(00)*/
        logger.debug("Driver: " + driver); /*I18n(00)*/
        logger.debug("URL: " + url); /*I18n(00)*/
        logger.debug("username: " + username); /*I18n(00)*/
        // Only whether a password exists is logged, never its value.
        logger.debug("password: " + (password == null ? null : "******")); /*I18n(00)*/
        logger.debug("SQL: " + sql); /*I18n(00)*/
        logger.debug("Catalog: " + catalog.getName()); /*I18n(00)*/
        logger.debug("Data source name: " + dataSourceName); /*I18n(00)*/
        logger.debug("queryName: " + queryName); /*I18n(00)*/
        dumpMappingNameBindInfos();
        break;
      case Types.ExternalQuery:
        logger.debug("type: " + typeName); /*I18n(00)*/
        logger.debug("queryRunner: " + queryRunner); /*I18n(00)*/
        logger.debug("Catalog: " + catalog.getName()); /*I18n(00)*/
        logger.debug("Data source name: " + dataSourceName); /*I18n(00)*/
        logger.debug("queryName: " + queryName); /*I18n(00)*/
        break;
      case Types.ConstantFormula:
        logger.debug("type: " + typeName); /*I18n(00)*/
        for(int i=0, length= constantFormulas.length; i<length; i++) {
          logger.debug("constant formula: " + constantFormulas[i]); /*I18n(00)*/
        }
        break;
      case Types.ConnectionCatalogQuery:
        logger.debug("type: " + typeName); /*I18n(00)*/
        logger.debug("Connection: " + connection); /*I18n(00)*/
        logger.debug("Catalog: " + catalog.getName()); /*I18n(00)*/
        logger.debug("Data source name: " + dataSourceName); /*I18n(00)*/
        logger.debug("queryName: " + queryName); /*I18n(00)*/
        logger.debug("wherePortionString: " + wherePortionString); /*I18n(00)*/
        logger.debug("whereString: " + whereString); /*I18n(00)*/
        logger.debug("policyString: " + policyString); /*I18n(00)*/
        break;
      case Types.JNDISQL:
        logger.debug("type: " + typeName); /*I18n(00)*/
        logger.debug("JNDI: " + jndi); /*I18n(00)*/
        logger.debug("SQL: " + sql); /*I18n(00)*/
        logger.debug("Catalog: " + catalog.getName()); /*I18n(00)*/
        logger.debug("Data source name: " + dataSourceName); /*I18n(00)*/
        logger.debug("queryName: " + queryName); /*I18n(00)*/
        dumpMappingNameBindInfos();
        break;
      case Types.DriverCatalogQuery:
        logger.debug("type: " + typeName); /*I18n(00)*/
        logger.debug("Driver: " + driver); /*I18n(00)*/
        logger.debug("URL: " + url); /*I18n(00)*/
        logger.debug("username: " + username); /*I18n(00)*/
        logger.debug("password: " + (password == null ? null : "******")); /*I18n(00)*/
        logger.debug("Catalog: " + catalog.getName()); /*I18n(00)*/
        logger.debug("Data source name: " + dataSourceName); /*I18n(00)*/
        logger.debug("queryName: " + queryName); /*I18n(00)*/
        logger.debug("wherePortionString: " + wherePortionString); /*I18n(00)*/
        logger.debug("whereString: " + whereString); /*I18n(00)*/
        logger.debug("policyString: " + policyString); /*I18n(00)*/
        break;
      case Types.JNDICatalogQuery:
        logger.debug("type: " + typeName); //$NON-NLS-1$
        logger.debug("jndi: " + jndi); //$NON-NLS-1$
        logger.debug("Catalog: " + catalog.getName()); //$NON-NLS-1$
        logger.debug("Data source name: " + dataSourceName); //$NON-NLS-1$
        logger.debug("queryName: " + queryName); //$NON-NLS-1$
        logger.debug("wherePortionString: " + wherePortionString); //$NON-NLS-1$
        logger.debug("whereString: " + whereString); //$NON-NLS-1$
        logger.debug("policyString: " + policyString); //$NON-NLS-1$
        break;
        
      // DemandConnectionInfo, DemandConnectionObject and DemandJNDI have no case and end up here.
      default:
        assert false : "unknow data description type: " + type; /*I18n(05)*/
        logger.debug("unknow data description type: " + type); /*I18n(00)*/
        break;
    }

    logger.deIndent(logName);
    logger.debug("End DataDescription:"); /*I18n(00)*/
  }

  /**
   * Example: ConnectionSQL is 3 plus flags; 3 & 0x0f = 3 picks the fourth name. An index above 13
   * would throw ArrayIndexOutOfBoundsException.
   */
  private String typeName() {
    return Types.Names[type & Types.TypeMark];
  }

  @Override
  public  Object clone() {
    // Built through the private constructor rather than Object.clone, so fields are copied one by
    // one. Any new field must be added here as well.
    DataDescription cloned = new DataDescription(type);

    if(constantFormulas != null) {
        cloned.constantFormulas = (JetRptFormula[])constantFormulas.clone();
    }

    // Goes through the getter only when all ResultSet flags are present; ConnectionSQL and
    // DriverSQL also match and copy a null.
    if((type & Types.ResultSet) == Types.ResultSet) {
      try {
        // Cannot throw, because the flag test above already holds.
        cloned.resultSet = getResultSet();
      } catch (DSException e) {
        //ignore
      }
    }

    cloned.catalog = catalog;
    cloned.catalogKey =  catalogKey;
    cloned.dataSourceName = dataSourceName;
    cloned.queryName = queryName;
    // Arrays are copied so the two descriptions can be changed independently. Connection, JNDI
    // properties and other objects are shared.
    cloned.mappingNameBindInfos = mappingNameBindInfos == null ? null : (MappingNameBindInfo[])mappingNameBindInfos.clone();
    cloned.hdsResultSet = hdsResultSet;
    cloned.sql = sql;
    cloned.connection = connection;
    cloned.jndi =  jndi;
    cloned.driver = driver;
    cloned.url = url;
    cloned.username = username;
    cloned.password = password;
    cloned.queryRunner = queryRunner;
    cloned.wherePortionString = wherePortionString;
    cloned.whereString = whereString;
    cloned.policyString = policyString;
    
    return cloned;
  }

  public static DataDescription create(ResultSet resultSet, CatalogKey catalogKey,
          String dataSourceName, String queryName, MappingNameBindInfo[] mappingNameBindInfos) throws DSException {
    // Unlike the JetUUniverse variant, this one also rejects an empty mapping array.
    if (    resultSet == null || mappingNameBindInfos == null || mappingNameBindInfos.length < 1
            || catalogKey == null || dataSourceName == null || StringTools.isEmptyStringWithTrim(queryName)) {
      throw new DSException(1010);
    }
    DataDescription dataDescription = new DataDescription(Types.ResultSet);
    dataDescription.resultSet = resultSet;
    dataDescription.catalogKey = catalogKey;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.mappingNameBindInfos = (MappingNameBindInfo[]) mappingNameBindInfos.clone();
    return dataDescription;
  }

  public static DataDescription create(CatalogKey catalogKey, String dataSourceName, String sql) throws DSException {
    // catalogKey is not checked and may be null, unlike the catalog argument in the JetUUniverse
    // variant.
    if (    (dataSourceName == null) || (StringTools.isEmptyStringWithTrim(sql))) {
      throw new DSException(1012);
    }

    DataDescription dataDescription = new DataDescription(Types.CatalogSQL);
    dataDescription.catalogKey = catalogKey;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.sql = sql;
    return dataDescription;
  }
  

  public static DataDescription create(Connection connection, String sql, CatalogKey catalogKey,
          String dataSourceName, String queryName, MappingNameBindInfo[] mappingNameBindInfos) throws DSException {
    // catalogKey may be null; every other rule matches the JetUUniverse variant.
    if (    (connection == null) || StringTools.isEmptyStringWithTrim(sql)
            ||  (dataSourceName == null) || StringTools.isEmptyStringWithTrim(queryName)
            || (mappingNameBindInfos == null) || (mappingNameBindInfos.length < 1)) {
      throw new DSException(1013);
    }

    DataDescription dataDescription = new DataDescription(Types.ConnectionSQL);
    dataDescription.connection = connection;
    dataDescription.sql = sql;
    dataDescription.catalogKey = catalogKey;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.mappingNameBindInfos = (MappingNameBindInfo[]) mappingNameBindInfos.clone();
    return dataDescription;
  }

  public static DataDescription create(String driver, String url,
          String username, String password,
          String sql, CatalogKey catalogKey,
          String dataSourceName, String queryName,
          MappingNameBindInfo[] mappingNameBindInfos) throws DSException {
        // catalogKey is not validated here.
        if (    StringTools.isEmptyStringWithTrim(driver)
            || (dataSourceName == null) || StringTools.isEmptyStringWithTrim(queryName)
            || StringTools.isEmptyStringWithTrim(url) || StringTools.isEmptyStringWithTrim(sql)
            || (mappingNameBindInfos == null) || (mappingNameBindInfos.length < 1)) {
            throw new DSException(1014);
        }
        
        DataDescription dataDescription = new DataDescription(Types.DriverSQL);
        dataDescription.driver = driver;
        dataDescription.url = url;
        dataDescription.username = username;
        dataDescription.password = password;
        dataDescription.sql = sql;
        dataDescription.catalogKey = catalogKey;
        dataDescription.dataSourceName = dataSourceName;
        dataDescription.queryName = queryName;
        dataDescription.mappingNameBindInfos = (MappingNameBindInfo[]) mappingNameBindInfos.clone();
        return dataDescription;
  }


  public static DataDescription create(JRExternalQueryRunner queryRunner,
          CatalogKey catalogKey, String dataSourceName,
          String queryName) throws DSException {
// catalogKey is not validated here.
if ((queryRunner == null) || (dataSourceName == null)
          || StringTools.isEmptyStringWithTrim(queryName)) {
throw new DSException(1015);
}

DataDescription dataDescription = new DataDescription(Types.ExternalQuery);
dataDescription.queryRunner = queryRunner;
dataDescription.catalogKey = catalogKey;
dataDescription.dataSourceName = dataSourceName;
dataDescription.queryName = queryName;
return dataDescription;
}

  /**
   * Create data description using connection with catalog key
   * (connection, catalog key, data source name, query name, WherePortionString, WhereString, PolicyString)
   * @param connection Connection
   * @param catalogKey Catalog key
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param wherePortionString Where portion string
   * @param whereString Where string
   * @param policyString Policy string
   * @return Instance of data description
   * @throws DSException Exception
   * Note: if connection is null, it throws exception.
   */
public static DataDescription create(Connection connection,
       CatalogKey catalogKey, String dataSourceName,
       String queryName,
       String wherePortionString, String whereString, String policyString ) throws DSException {
// catalogKey is not validated here; the where and policy strings may be null.
if ((connection == null) || (dataSourceName == null)
     || StringTools.isEmptyStringWithTrim(queryName) ) {
throw new DSException(1022);
}

DataDescription dataDescription = new DataDescription(Types.ConnectionCatalogQuery);
dataDescription.connection = connection;
dataDescription.catalogKey = catalogKey;
dataDescription.dataSourceName = dataSourceName;
dataDescription.queryName = queryName;
dataDescription.wherePortionString = wherePortionString;
dataDescription.whereString = whereString;
dataDescription.policyString = policyString;

return dataDescription;
}


  /**
   * Create data description using SQL with JNDI.
   * (jndi, sql, catalogKey, dataSourceName, queryName, mappingNameBindInfos
   * @param jndi JNDI properties
   * @param sql SQL statement
   * @param catalogKey Catalog key
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param mappingNameBindInfos Mapping information
   * @return Instance of data description
   * @throws DSException Exception
   */
  public static DataDescription create(java.util.Properties jndi, String sql, CatalogKey catalogKey,
          String dataSourceName, String queryName, MappingNameBindInfo[] mappingNameBindInfos) throws DSException {
    // catalogKey may be null here.
    if (    (jndi == null) || StringTools.isEmptyStringWithTrim(sql)
            ||  (dataSourceName == null) || StringTools.isEmptyStringWithTrim(queryName)
            || (mappingNameBindInfos == null) || (mappingNameBindInfos.length < 1)) {
      throw new DSException(1013);
    }

    DataDescription dataDescription = new DataDescription(Types.JNDISQL);
    dataDescription.jndi = jndi;
    dataDescription.sql = sql;
    dataDescription.catalogKey = catalogKey;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.mappingNameBindInfos = (MappingNameBindInfo[]) mappingNameBindInfos.clone();
    return dataDescription;
  }

  /**
   * Create data description using JNDI with catalog key
   * (jndi, catalog key, data source name, query name, WherePortionString, WhereString, PolicyString)
   * @param jndi JNDI properties
   * @param catalogKey Catalog key
   * @param dataSourceName Data source name
   * @param queryName Query name
   * @param wherePortionString Where portion string
   * @param whereString Where string
   * @param policyString Policy string
   * @return Instance of data description
   * @throws DSException Exception
   * Note: if jndi is null, it throws exception.
   */
  public static DataDescription create(java.util.Properties jndi,
                                       CatalogKey catalogKey, String dataSourceName,
                                       String queryName,
                                       String wherePortionString, String whereString, String policyString ) throws DSException {
    // catalogKey may be null here.
    if ((jndi == null) || (dataSourceName == null)
            || StringTools.isEmptyStringWithTrim(queryName) ) {
      throw new DSException(1022);
    }

    DataDescription dataDescription = new DataDescription(Types.JNDICatalogQuery);
    dataDescription.jndi = jndi;
    dataDescription.catalogKey = catalogKey;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.wherePortionString = wherePortionString;
    dataDescription.whereString = whereString;
    dataDescription.policyString = policyString;
    return dataDescription;
  }

  
  public static DataDescription create(String driver, String url,
                                       String username, String password,
                                       CatalogKey catalogKey, String dataSourceName,
                                       String queryName,
                                       String wherePortionString, String whereString, String policyString) throws DSException {

    // catalogKey may be null; credentials are optional.
    if (StringTools.isEmptyStringWithTrim(driver) || StringTools.isEmptyStringWithTrim(url)
           || (dataSourceName == null)
            || StringTools.isEmptyStringWithTrim(queryName)
            ) {
      throw new DSException(1023); /*I18n(06)*/
    }

    DataDescription dataDescription = new DataDescription(Types.DriverCatalogQuery);
    dataDescription.driver = driver;
    dataDescription.url = url;
    dataDescription.username = username;
    dataDescription.password = password;
    dataDescription.catalogKey = catalogKey;
    dataDescription.dataSourceName = dataSourceName;
    dataDescription.queryName = queryName;
    dataDescription.wherePortionString = wherePortionString;
    dataDescription.whereString = whereString;
    dataDescription.policyString = policyString;

    return dataDescription;
  }
  
  /**
   * Not type-checked. This returns null for descriptions built from a JetUUniverse, because those
   * never set the key.
   */
  public CatalogKey getCatalogID() {
    return catalogKey;
  }

  /**
   * Not type-checked and accepts null. This is the only way a key-built description gets a catalog
   * object for getCatalog and dump.
   */
  public void setCatalog(JetUUniverse catalog){
  this.catalog = catalog;
  }

  /**
   * Tells whether this type of description refers to a catalog.
   * @return false for constant formulas, hierarchical data sets and demand types
   */
  public boolean isNeedCatalogType() {
    // Compares whole type values, so a type is matched only when the full flag word is the same,
    // not just its index.
    if(this.type == Types.ConstantFormula
            || this.type == Types.HDSResultSet
            || this.type == Types.DemandConnectionInfo
            || this.type == Types.DemandConnectionObject
            || this.type == Types.DemandJNDI
            )
      return false;
    return true;
  }
}
