/*
 * Keeps the settings of one JDBC database connection as editable properties (URL, driver, user,
 * password, naming patterns, date formats, isolation, read-only mode) and converts them to and
 * from ConnectionInfo. Work against the database goes through connections borrowed from
 * ConnectionToolkit and freed after use. Driver facts live in a JetUJdbcSupportInfo child that
 * getSupportInfo finds or creates; fetchSupportInfo fills it, and updateSupportInfo refills it
 * only while uptoDateSI is set. addTableViews lists the database's tables, filters them by type,
 * gives each a unique name and builds a TableInfo through createTableInfo, which reads column
 * metadata with several driver-specific workarounds.
 */
package jet.universe;

import java.sql.Array;
import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.Driver;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.ResultSetMetaData;
import java.sql.SQLException;
import java.sql.Statement;
import java.sql.Types;
import java.util.HashMap;
import java.util.Vector;

import jet.JResource;
import jet.connect.DbColDesc;
import jet.controls.JetBoolean;
import jet.controls.JetEnumeration;
import jet.controls.JetObject;
import jet.controls.JetPassword;
import jet.controls.JetString;
import jet.controls.JetVector;
import jet.log.JRLogger;
import jet.universe.exception.AddTableViewException;
import jet.util.HashVector;

import toolkit.db.ConnectionInfo;
import toolkit.db.ConnectionToolkit;
import toolkit.db.DbTools;
import toolkit.db.TableInfo;
import toolkit.db.gui.ConnectionsBroker;
import toolkit.db.gui.MappingSQLType;

/**
 * Universe connection to a database through JDBC.
 * The JDBC driver class is stored in the connection.
 */

public class JetUJDBCConnection extends JetUConnection {

	/**
	 * Values of extraNamePattern; setConnectionInfo tests the literal 1, so EXTRA_NAME_USERDEFINED
	 * must stay 1.
	 */
	public final static int EXTRA_NAME_JDBC = 0;
	public final static int EXTRA_NAME_USERDEFINED = 1;


	/**
	 * Codes stored in transactionIsolation; they are this class's own numbering and do not equal
	 * the java.sql.Connection constants, for example TRANSACTION_NONE is 1 here but 0 in JDBC.
	 */
	public final static int TRANSACTION_DEFAULT = 0;
	public final static int TRANSACTION_NONE = 1;
	public final static int TRANSACTION_READ_UNCOMMITTED = 2;
	public final static int TRANSACTION_READ_COMMITTED = 3;
	public final static int TRANSACTION_REPEATABLE_READ = 4;
	public final static int TRANSACTION_SERIALIZABLE = 5;

	/**
	 * Codes stored in readOnly; initialize picks READ_ONLY_DEFAULT, which is 1, while
	 * READ_ONLY_FALSE is 0.
	 */
	public final static int READ_ONLY_DEFAULT = 1;
	public final static int READ_ONLY_TRUE = 2;
	public final static int READ_ONLY_FALSE = 0;
	/*
	 * Settings describing how the connection is made
	 */
	public JetString						url = new JetString( this, "URL" );
	public JetString						drv = new JetString( this, "Driver" );
	public JetString						user = new JetString( this, "User" );
	public JetPassword				password = new JetPassword( this,"Password" );
	/**
	 * Holds EXTRA_NAME_JDBC or EXTRA_NAME_USERDEFINED; with the user-defined value,
	 * setConnectionInfo copies the extra name and quote characters from the ConnectionInfo instead
	 * of reading them from the driver.
	 */
	public JetEnumeration extraNamePattern = new JetEnumeration( this,"ExtraNamePattern",35 );
	// Indicates whether the connection support info needs to be updated or not.
	public JetBoolean				uptoDateSI = new JetBoolean( this, "uptoDateSI" );
	
	/**
	 * Starts as TRANSACTION_DEFAULT from initialize and travels through ConnectionInfo and
	 * copyPropsFrom.
	 */
	public JetEnumeration  transactionIsolation = new JetEnumeration( this, "TransactionIsolation",98 );
	
	public JetEnumeration  readOnly = new JetEnumeration( this, "ReadOnly",84 );
	public JetString					sqlNameAnalyser = new JetString( this, "SQLNameAnalyser");
	public JetString					sqlStmtCreator = new JetString( this, "SQLStmtCreator");	
	
	/**
	 * Read and written as a whole Vector through getSchemaNames and setSchemaNames.
	 */
	public JetVector schemaNames = new JetVector(this, "SchemaName");
	public JetBoolean explicitInnerJoin = new JetBoolean(this, "ExplicitInnerJoin");
	
	//Character used by the driver to escape characters like ( _ , %)
	//when they are used in name patterns
	public JetString escapeCharacter = new JetString(this,"EscapeCharacter");
	//The character that is escaped
	public JetString escapeReplaced = new JetString(this,"EscapeReplaced");
	
	/**
	 * Gates the lazy fetch in getTypeInfo(): while it is 1 no connection is tried, and a failed
	 * fetch sets it to 1 unless it already holds 2. Being transient, it is not serialized and is 0
	 * again in a deserialized copy.
	 */
	public transient int conFlag = 0;
	
	private static JRLogger logger = JRLogger.getLogger(JetUJDBCConnection.class.getName());


	/**
	 * Creates the empty universe JDBC connection.
	 */
	public JetUJDBCConnection() {
		// Sets defaults only; no support info child is added here, so getSupportInfo creates an
		// empty one on first use.
		initialize();
	}

	/**
	 * Creates the connection and fetches its support info.
	 * @param connectionName Resource name of the JDBC connection
	 * @param desc Connection resource description.
	 * @param jdbsURL JDBC URL.
	 * @param aUid Database username for JDBC connection to get access to the database.
	 * @param aPsw Database password for JDBC connect.
	 * @param fPower The qualifier pattern, i.e. from how many levels we will retrieve table names
	 * @param jdbsDriver JDBC driver name.
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 * 
	 */		
	public JetUJDBCConnection(	String connectionName, String desc,
																	String jdbsURL,
																		String aUid,
																					String aPsw,																		
																					int fPower,
																						String jdbsDriver
														)throws	SQLException,
																		ClassNotFoundException
	{
		// initialize runs before the setters so the given values override its defaults, and
		// createSupportInfo must come last because it opens a connection with the URL, user,
		// password and driver set just above.
		super(connectionName, desc);
		initialize();
		
		url.set(jdbsURL);				
		user.set( aUid );
		password.set( aPsw );
		drv.set(jdbsDriver);
		qualifiedNamePattern.set( new Integer( fPower));
		createSupportInfo();
	}

	/**
	 * Creates the connection from the given connection information.
	 * @param connectionName Resource name of the JDBC connection
	 * @param desc Connection resource description.
	 * @param info Connection information
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 * 
	 */		
	public JetUJDBCConnection( String connectionName,
	                           String desc,	
	                           ConnectionInfo info) throws SQLException,                                                                    
																		ClassNotFoundException {
		super(connectionName, desc);
		initialize();
		
		// Besides copying the settings, this may open a connection to read support info; such
		// failures are swallowed inside setConnectionInfo, so the constructor still succeeds with
		// an unfilled support info.
		setConnectionInfo(info);
	}

	/**
	 * Resets the properties inherited from JetUConnection (name pattern, encoding, date, time and
	 * timestamp formats, security, pre-join) as well as this class's own, so every constructor
	 * starts from the same state.
	 */
	protected void initialize(){
		qualifiedNamePattern.set(new Integer(0));
		extraNamePattern.set(new Integer(0));
		encodingPattern.set(new Integer(0));
		
		dateFormat.set(DbTools.DEF_DATE_FORMAT);
		timeFormat.set(DbTools.DEF_TIME_FORMAT);
		timestampFormat.set(DbTools.DEF_TIMESTAMP_FORMAT);
		uptoDateSI.set(false);
		uptoDateSI.setEditFlag(3);
		
		transactionIsolation.set( new Integer(TRANSACTION_DEFAULT) );
		readOnly.set( new Integer(READ_ONLY_DEFAULT) );
		security.set(false);
		sqlNameAnalyser.setEditFlag(3);
		preJoin.set(true);
		explicitInnerJoin.set(false);
	}
	
	protected void createSupportInfo()
		throws SQLException,ClassNotFoundException{
			
		// A fresh support info child is added first because fetchSupportInfo fills the one
		// returned by getSupportInfo.
		add(new JetUJdbcSupportInfo());
		fetchSupportInfo();
	}

	public boolean cnntToSameDB( JetUConnection cnn ) {
		if ( cnn instanceof JetUJDBCConnection ) {
			// Connections count as the same database when their trimmed URLs match ignoring case;
			// any non-JDBC connection gives false.
			return getURL().equalsIgnoreCase(((JetUJDBCConnection)cnn).getURL());
		} else {
			return false;
		}
	}

	public String getURL() {
		// A null URL is returned as null; otherwise surrounding blanks are removed, so "
		// jdbc:db:demo " becomes "jdbc:db:demo".
		if ((url.get() ==null)) return ( url.get());
		return (url.get().trim());
	}
	public void setURL(String aURL) {
		url.set(aURL);
	}

	public String getJdbcDriver() {
		// Same null and trim rule as getURL.
		if ((drv.get() ==null)) return ( drv.get());
		return (drv.get().trim());
	}
	public void setJdbcDriver(String jdbcDriver) {
		drv.set(jdbcDriver);
	}

	public String getUID() {
		return user.get();
	}
	public void setUID(String aUID) {
		user.set(aUID);
	}

	
	
	public void setEscapeCharacter(String escapeChar) {
		escapeCharacter.set(escapeChar);
	}
	public String getEscapeCharacter() {
		return escapeCharacter.get();
	}
	
	public void setEscapeReplaced(String replaced) {
		escapeReplaced.set(replaced);
	}
	public String getEscapeReplaced() {
		return escapeReplaced.get();
	}

	

	
	public String getPSWD() {
		return password.get();
	}
	public void setPSWD(String aPSWD) {
		password.set(aPSWD);
	}

	
	public int getExtraNamePattern() {
		return extraNamePattern.intValue();
	}
	public void setExtraNamePattern(int pattern) {
		extraNamePattern.set(new Integer(pattern));
	}
	
	public boolean isUptoDateSupportInfo() {
		return uptoDateSI.get();
	}
	
	public void setTransactionIsolation(int defaultIsolation) {
		transactionIsolation.set( new Integer(defaultIsolation));
	}
	
	public int getTransactionIsolation() {
		return transactionIsolation.intValue();
	}
	
	
	public void setReadOnly( int val ) {
		readOnly.set( new Integer( val ) );
	}
	public int getReadOnly() {
		return readOnly.intValue();
	}	

	public ConnectionInfo getConnectionInfo(){
		// The extra name and quote characters come from the support info, which getSupportInfo
		// creates empty if none exists, so those two values may be defaults when no fetch has been
		// done.
		ConnectionInfo info = new ConnectionInfo(getURL(),
		                                         getUID(),
		                                         getPSWD(),
		                                         getJdbcDriver(),
		                                         getQualifiedNamePattern(),
		                                         getExtraNamePattern(),
		                                         getSupportInfo().getExtraNameChar(),
															 				   getSupportInfo().getQuoteChar(),
		                                         getEncodingPattern(),
		                                         getDateFormat(),
		                                         getTimeFormat(),
		                                         getTimestampFormat(),
		                                         isUptoDateSupportInfo(),
		                                         getTransactionIsolation(),
																						getReadOnly());
		return info;
	}
	
	/**
	 * Connection fields are set first because fetchSupportInfo in the else branch opens a
	 * connection with them; the extra name pattern is stored only after that branch, and
	 * uptoDateSI is taken last from info.
	 */
	public void setConnectionInfo(ConnectionInfo info){
		setURL(info.getUrl());
		setUID(info.getUid());
		setPSWD(info.getPassword());
		setJdbcDriver(info.getDriver());
		setQualifiedNamePattern(info.getQualifiedNamePattern());

		setDateFormat(info.getDateFormat());
		setTimeFormat(info.getTimeFormat());
		setTimestampFormat(info.getTimestampFormat());
		
		// This local shadows the field of the same name, so the value read here is the incoming
		// setting, not the current one.
		int extraNamePattern = info.getExtraNamePattern();
		// 1  ==  EXTRA_NAME_USERDEFINED
		if( extraNamePattern ==  1)
		{
			getSupportInfo().setExtraNameChar(info.getExtraNameChar());
			getSupportInfo().setQuoteChar(info.getQuoteNameChar());
		}
		else
		{
			try{
				// On SQLException or ClassNotFoundException the support info keeps whatever
				// characters it held before, and the rest of the settings are still applied.
				fetchSupportInfo();
			}
			catch(SQLException e){
				// support info stays as it is
			}
			catch(ClassNotFoundException e){
				// support info stays as it is
			}
		}
		setExtraNamePattern(extraNamePattern);
		setEncodingPattern(info.getEncodingPattern());
		
		setTransactionIsolation(info.getTransactionIsolation());
		setReadOnly( info.getReadOnly() );
		setUptoDateSupportInfo(info.isUptoDateSupportInfo());
	}
	
	public void setUptoDateSupportInfo(boolean uptodate) {
		uptoDateSI.set(uptodate);
	}
		
	/**
	 * read the new Jdbc Support Info if it needs.
	 * 
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 * @see JetUConnection#updateSupportInfo()
	 */
	public void updateSupportInfo()
	  throws SQLException, ClassNotFoundException {
		
		// uptoDateSI true means the stored support info must be refreshed; if the fetch throws,
		// the flag stays true and the next call retries.
		if(uptoDateSI.get()){
			fetchSupportInfo();
			// Set UptoDateSupportInfo flag to false
			setUptoDateSupportInfo(false);
		}
	}
	
	/**
	 * Get the new Jdbc Support Info immediately.
	 * 
	 * @throws SQLException
	 * @throws ClassNotFoundException
	 * @see JetUConnection#fetchSupportInfo()
	 */
	public void fetchSupportInfo()
		throws SQLException, ClassNotFoundException {

		// Borrows a pooled connection for the driver's metadata and gives it back afterwards; the
		// support info child is created if missing.
		Connection cnn = ConnectionToolkit.getConnection(this);
		getJdbcSupportInfo().fetchJDBCSupportInfo(cnn);
		ConnectionToolkit.freeConnection(cnn);
	}

	public Vector getTypeInfo() {
		JetUJdbcSupportInfo jdbcSI = getJdbcSupportInfo();
		if(jdbcSI != null){
			// The cached list is used as is when not empty; only an empty cache triggers a fetch.
			Vector result = jdbcSI.getTypeInfo();
			if(result.size() == 0 && conFlag != 1)
			{
				try
				{
				
					// Example: first call with an empty cache and the database unreachable, the
					// SQLException sets conFlag to 1 and an empty Vector is returned; later calls
					// return the empty cache at once without trying a connection.
					Connection cnn = ConnectionToolkit.getConnection(this);
					jdbcSI.fetchTypeInfo(cnn);
					ConnectionToolkit.freeConnection(cnn);
					result = jdbcSI.getTypeInfo();
				}
				catch(ClassNotFoundException e)
				{
					// type info stays empty
				}
				catch(SQLException e)
				{
					if(conFlag != 2) conFlag = 1;
				}
			}
			return result;
		}
		else return null;
	}	
	
	/**
	 * The driver's type info of a java.sql.Types code, or null when the driver names none.
	 */
	public JetUJDBCTypeInfo getTypeInfo(int SQLType) {
		// Linear scan that returns the first entry whose DataType equals the code, so with several
		// driver entries for one code, such as Types.VARCHAR, the earliest one wins.
		Vector types = getTypeInfo();
		for (int i = 0; types != null && i < types.size(); i++) {
			JetUJDBCTypeInfo type = (JetUJDBCTypeInfo) types.elementAt(i);
			if (type.DataType.intValue() == SQLType)
				return type;
		}
		return null;
	}

	protected boolean isSQLTypeCaseSensitive(int SQLType ) {
		JetUJDBCTypeInfo type = getTypeInfo(SQLType);
		
		// A code the driver does not list is treated as case-insensitive.
		return (type == null) ? 
			false : type.CaseSensitive.get();
	}
	public JetUConnection createNew() {
		// The copy is marked as needing a support info refresh before the properties are copied
		// onto it; it then gets a new support info built from this one, and the extra name and
		// quote characters are copied over explicitly.
		JetUJDBCConnection cnn = new JetUJDBCConnection();
		cnn.setResourceName(getResourceName());
		cnn.setUptoDateSupportInfo( true );
		JetObject.copyProperties(cnn,this);	
		cnn.add(getSupportInfo().createNew());
		JetUSupportInfo dbcSupInfo = cnn.getSupportInfo();
		JetUSupportInfo sourceDBCSupInf = getSupportInfo();
		dbcSupInfo.setExtraNameChar(sourceDBCSupInf.getExtraNameChar());
		dbcSupInfo.setQuoteChar(sourceDBCSupInf.getQuoteChar());
		return cnn;
	}

	/**
	 * Method to copy the connection properties of the connection passed as
	 * argument to the current DBC connection.
	 */
	public void copyPropsFrom(JetUJDBCConnection aDBConn) {
		// Copies the settings one by one; the resource name, schema names, security flag,
		// uptoDateSI, SQL name analyser and statement creator are not copied.
		setDesc( aDBConn.getDesc() );
		setURL( aDBConn.getURL() );
		setUID( aDBConn.getUID() );
		setPSWD( aDBConn.getPSWD() );
		setQualifiedNamePattern( aDBConn.getQualifiedNamePattern());
		setJdbcDriver(aDBConn.getJdbcDriver() );
		setDateFormat(aDBConn.getDateFormat());
		setTimeFormat(aDBConn.getTimeFormat());
		setTimestampFormat(aDBConn.getTimestampFormat());
		
		// Writes into this connection's own support info, which getSupportInfo creates if it has
		// none yet.
		getSupportInfo().setExtraNameChar(aDBConn.getSupportInfo().getExtraNameChar());
		getSupportInfo().setQuoteChar(aDBConn.getSupportInfo().getQuoteChar());
		
		setExtraNamePattern(aDBConn.getExtraNamePattern());
		setEncodingPattern(aDBConn.getEncodingPattern());
		
		setTransactionIsolation(aDBConn.getTransactionIsolation());
		setReadOnly( aDBConn.getReadOnly() );
		
		setPrejoin( aDBConn.isPreJoin() );
		explicitInnerJoin.set(aDBConn.explicitInnerJoin.get());
		setEscapeCharacter( aDBConn.getEscapeCharacter() );
		setEscapeReplaced( aDBConn.getEscapeReplaced() );
	}
	
	
	public Vector addTableViews(String qualifierName, String ownerPattern,
		String tablePattern, int typeCode) 
			throws ClassNotFoundException, SQLException,
								AddTableViewException {
		Vector result = new Vector();
		StringBuffer failedTables = new StringBuffer();
		Connection connection = ConnectionToolkit.getConnection(this);
		
		// A null types argument asks the driver for every table type; filtering by typeCode
		// happens below through getTableType and isMatchingType.
		ResultSet rs = connection.getMetaData().getTables(qualifierName, ownerPattern, tablePattern, null);
        String strQualifier = ""; //table qualifier
        String strOwner     = "";//owner name
        String strTabName   = "";//table name
        
		while(rs.next()){
			// Columns 1 to 4 of DatabaseMetaData.getTables are catalog, schema, table name and
			// table type.
			strQualifier = rs.getString(1);
			strOwner	 = rs.getString(2);
			strTabName	 = rs.getString(3);
			
			int tableType = getTableType(rs.getString(4));
			if(!isMatchingType(tableType, typeCode)) continue;
			
			String sqlTabName = strTabName; 	//universe table Name

			//Prevent name exist
			int i = 0;
			// The counter replaces, not extends, the suffix: with ORDERS and ORDERS0 taken, the
			// names tried are ORDERS, ORDERS0, then ORDERS1.
			while(isNameExist(sqlTabName)){
				sqlTabName = strTabName + String.valueOf(i);
				i++;
			}
			// --Create Universe Table	
			if( addTableView( sqlTabName, 
							  createTableInfo(strQualifier, strOwner, 
											  strTabName, tableType)
							) == null ) {//creation of Table failed
				// Failures are collected so the remaining tables are still added; the universe
				// name is put into result even when its creation failed.
				failedTables.append("Catalog Name: ").append(strQualifier).
							 append("\n").append("Schema Name: ").append(strOwner).
							 append("\n").append("Table Name: ").append(strTabName);
			}
			result.addElement(sqlTabName);
		}
		rs.close();
		ConnectionToolkit.freeConnection(connection);

		// The exception is thrown only after the result set is closed and the connection freed;
		// the list of added names is not returned in that case.
		if(failedTables.length() >0){
			throw new AddTableViewException(0,
													  failedTables.toString());
		}
		return result;
	}	
	/**
	 * 
	 * @param type
	 * @return 1 for a table, 2 for a view, -1 otherwise
	 */
	private int getTableType(String type){
		// Substring match, so "SYSTEM TABLE" gives 1, "MATERIALIZED VIEW" gives 2 and "SYNONYM"
		// gives -1.
		if(type.indexOf("TABLE") != -1){
			return 1;
		}
		else if(type.indexOf("VIEW") != -1){
			return 2;
		}
		return -1;
	}
	
	/**
	 *  return a Driver-object for the current connection
	 */		
	public Driver getDriver() {
		Connection	connection			= null;
		Driver				driver					=  null;
		try{
			// A connection failure here is only logged; the driver lookup below runs anyway.
			connection = ConnectionToolkit.getConnection(this);
		}
		catch(Exception gegs)
		{
			if (logger.isErrorEnabled())
				logger.error("",gegs);	
		}
		try{
			// DriverManager returns the first registered driver that accepts the trimmed URL; if
			// none does, the SQLException is logged and null is returned.
			driver = DriverManager.getDriver(getURL() );
			ConnectionToolkit.freeConnection(connection);
		}
		catch(SQLException gegs)
		{
			if (logger.isErrorEnabled())
				logger.error("",gegs);	
		}
		return driver;
	}
	
	
		/**
	 * It loads column information of a particular table
	 *
	 * @param qualifierName   The name of the qualifier in which the
	 *                        specified view resides (DBMS/OS dependent)
 		 * @param ownerPattern   The name of the owner of the view
 		 *                         (DBMS/OS dependent)
 		 * @param tableName       The name of the view about which to get
 		 *                          information
 		 
 		 * @see DbColDesc
   		 */
 		public Vector getFieldsOfView(String qualifierName,
 					  String ownerPattern,
 					  String tableName)
 			throws SQLException,
 				   ClassNotFoundException{
 		   // Views are read exactly like tables.
 		   return getFieldsOfTable(qualifierName , ownerPattern , tableName);
 		}
 	
	public Vector getFieldsOfTable(String qualifierName,
	  String ownerPattern,
	  String tableName)
	throws SQLException,
		   ClassNotFoundException{
	
		Connection con = ConnectionToolkit.getConnection(this);
		DatabaseMetaData meta = con.getMetaData();
		// An empty string is turned into null because JDBC metadata treats null as "do not narrow
		// by catalog or schema", whereas "" matches only entries without one.
		if(qualifierName != null && qualifierName.length() == 0){
			qualifierName = null;
		}		
		if(ownerPattern != null && ownerPattern.length() == 0){
			ownerPattern = null;
		}		
		String column_name = null;
		// A null column pattern is passed to most drivers; only a driver reporting exactly this
		// name gets "%" from the start.
		if( ( meta.getDriverName() ).equals( "InterClient" ) )
		{
			logger.debug("The current JDBC driver is InterClient.  Use \"%\" to get information.");
			column_name = "%";
		}
		ResultSet rs = meta.getColumns(qualifierName,  ownerPattern,
					       tableName, column_name);
		Vector columns = new Vector();
		// The first row is consumed here, so the loop works with hasMoreColumns instead of calling
		// next at its top, which would skip the first column.
		boolean hasMoreColumns = rs.next();
		// retry with "%" when no column was found
		if( !hasMoreColumns )
		{
			String allValues = "%";
			rs.close();
			rs = meta.getColumns(qualifierName, ownerPattern, tableName,allValues);
			hasMoreColumns = rs.next();
		}
		while(hasMoreColumns){
			//Loop over all columns
			DbColDesc theColumn = new DbColDesc(rs.getString(4).trim() ,
						 MappingSQLType.mapColType(rs.getInt(5)) ,
						 rs.getInt(7),
						 rs.getInt(9),
						 rs.getInt(11));
			columns.addElement(theColumn);
			hasMoreColumns = rs.next();
		}
		rs.close();
		ConnectionToolkit.freeConnection(con);
			
		return columns;
		}

	/**
	 * Tests whether a connection can be opened with the given settings.
	 * On failure the reason is appended to message.
   	 */
  	public static boolean IsConnectionOK( String strURL, String strUID, String strPWD, 
								String strDriverName, StringBuffer message )
	{			
		try{
			// The log line carries URL, user and driver but leaves the password out.
			String s  = "URL:\t" 	+ strURL	+ "\n" + "User:\t" 
					+ strUID	+ "\n" + "Driver:\t" 	+ strDriverName + "\n";
					
			logger.debug(s);
		  	Connection conn = ConnectionsBroker.getConnection(strURL, strUID, strPWD, strDriverName);
		  	// A null connection still counts as success; only the two exceptions below give false.
		  	if(conn != null){
			  	ConnectionsBroker.freeConnection(conn);
		  	}
		  	return true;
		}
		catch(SQLException e){
			// The driver's own message is appended when it has text, otherwise a generic hint.
			if( (e.getMessage() != null) && (e.getMessage().length() >= 1) )
				message.append(e.getMessage());
			else 
				message.append( "An error occurs when creating the connection. " +
								"Check the connection settings.");
			logger.error("", e);
			return false;
		}
		catch( ClassNotFoundException ex ){
			// A null message becomes "" before it is put into the localized text, and control then
			// falls through to the final return false.
			String str = ex.getMessage();
			if(str == null) str = "";
			message.append( JResource.getMessage("CAT_91",str));
			logger.error("", ex);
		}				
		return false;
	}

	
	public String getInstancePrefix() {
		return "JDBCConnection";
	}

	public JetUJdbcSupportInfo getJdbcSupportInfo() {
		// The cast holds because getSupportInfo only returns JetUJdbcSupportInfo children or a new
		// one of that type.
		return (JetUJdbcSupportInfo)getSupportInfo();
	}

	public TableInfo createTableInfo( String strQualifier, String strOwner,
                                    String strTabName, int type ) throws SQLException{

		// The TableInfo keeps the qualifier as given, before an empty qualifier is turned into
		// null for the metadata calls.
		TableInfo result = new TableInfo(strQualifier, strOwner, strTabName, type);
		
		if(strQualifier != null && strQualifier.length() == 0){
			strQualifier = null;
		}

		Connection connection = null;
		try{
			// If the driver class is missing, an SQLException describing it is thrown.
			connection = ConnectionToolkit.getConnection(this);
		}
		catch(ClassNotFoundException gegs)
		{
			logger.debug(gegs.getMessage());
			throw new SQLException(gegs.toString());
		}
                // The catalog is switched only for a non-blank qualifier and only when the
                // upper-cased driver name contains one of the three markers tested; for other
                // drivers the qualifier is passed to getColumns instead.
                if(strQualifier!=null && strQualifier.trim().length()>0)
                {
                    //setCatalog is performed just for Sql Server or Sybase drivers
                    DatabaseMetaData   originalMeta = connection.getMetaData();
                    if(originalMeta != null)
                    {
                        String originalDN = originalMeta.getDriverName();
                        if(originalDN!= null)
                        {
                                originalDN = originalDN.toUpperCase();
                                if(originalDN.indexOf("SQLSRV") >=0 || originalDN.indexOf("SQLSERVER") >= 0 ||
                                   originalDN.indexOf("I-NET UNA") >=0)
                                {
                                    connection.setCatalog(strQualifier);
                                }
                        }	
                    }
                }
		
		DatabaseMetaData metaData = connection.getMetaData();

		String strOwnerName = strOwner;
		if(strOwnerName != null && strOwnerName.length() == 0){
			strOwnerName = null;
		}		

		String column_name = null;
		if( ( metaData.getDriverName() ).equals( "InterClient" ) )
		{
			logger.debug("JDBC Connection\nThe current JDBC driver is InterClient.  Use \"%\" to get information.");
			column_name = "%";
		}
		ResultSet colInf = metaData.getColumns(strQualifier,  strOwnerName,
											   strTabName, column_name);
		Vector columns = new Vector();

		// As in getFieldsOfTable, an empty first answer is retried with the "%" column pattern,
		// and the first row already read is processed by the loop.
		boolean hasMoreColumns = colInf.next();
		if(!hasMoreColumns) {
			colInf.close();
			colInf = metaData.getColumns(strQualifier,  strOwnerName,
										strTabName,"%");
			hasMoreColumns = colInf.next();
		}
		// Computed once per table and used below to choose the workaround for columns reported as
		// Types.OTHER.
		boolean isOracle = ( metaData.getDatabaseProductName().toUpperCase().
                                     indexOf("ORACLE") != -1 );	
		while(hasMoreColumns){
			//Loop over all columns
			String col_name = colInf.getString(4).trim();
			int sqlType_orig = colInf.getInt(5);
			// Diagnostics are built only when warnings are enabled; column 6 of getColumns is the
			// database-specific type name.
			if( logger.isWarnEnabled() && sqlType_orig == Types.OTHER )
			{
					String detailsErr = " getDatabaseProductName = " + metaData.getDatabaseProductName();
					detailsErr +=" getDatabaseProductVersion = " + metaData.getDatabaseProductVersion();
					detailsErr +=" getDriverName = " + metaData.getDriverName();
					detailsErr +=" getDriverVersion = " + metaData.getDriverVersion();
					detailsErr +=" strQualifierName  = " + strQualifier;
					detailsErr +=" strOwnerName = " + strOwnerName;
					detailsErr +=" strTableName = " + strTabName;
					detailsErr +=" col_name = " + col_name;
					detailsErr +="  SqlType in String = " + colInf.getString(6);
					logger.warn(detailsErr);
			}
			boolean isArray = false;
			// The array check runs before the OTHER workaround, so an array column gets its
			// element type first; with owner S and table T the query uses "S".T, and a qualifier C
			// makes it "C"."S".T.
			if( sqlType_orig == Types.ARRAY )
			{
				//catch the type info from first row as base type
				isArray = true;
				String fulltablename = strTabName;
				//then qualify the table name with the prefixes
				if( strOwner != null && strOwner.trim().length() > 0 )
					fulltablename = "\"" + strOwner + "\"" + "." + fulltablename;
				if( strQualifier != null && strQualifier.trim().length() > 0 )
					fulltablename = "\"" + strQualifier + "\"" + "." + fulltablename;
				
				sqlType_orig = getArrayBaseType( connection, col_name,
				                                 fulltablename );
			}
			int sqlType = sqlType_orig;
			// Oracle drivers may report OTHER as column type: ask the result set instead
			if( isOracle && sqlType_orig == Types.OTHER ){
				// A type name of FLOAT maps straight to DOUBLE; any other OTHER column is resolved
				// by an empty query on owner.table, with the owner left unquoted here unlike the
				// array case.
				if(colInf.getString(6).toUpperCase().equals("FLOAT"))
					sqlType = Types.DOUBLE;
				else
					sqlType = getColumnSqlInfo( connection, col_name,
                                                                (strOwnerName != null ? strOwnerName + "." : "")
                                                                + strTabName, 5 );
			}
			// Checked after both workarounds, so a TINYINT reported directly or found through them
			// is stored as SMALLINT.
			if( sqlType == Types.TINYINT )
			{
				logger.warn("The range of TINYINT of some DBms like Sql server or Sybase " + 
				"are 0 to 255 which does not match with the range of byte  (-128 to 127)," +
				"so convert TINYINT to SMALLINT");
				sqlType = Types.SMALLINT;
			}
			DbColDesc theColumn = new DbColDesc( col_name ,
	 	                                        MappingSQLType.mapColType(sqlType) ,
		                      		            colInf.getInt(7),
							                          colInf.getInt(9),
							                          colInf.getInt(11) );
			// The element type is stored as the column type, and this flag keeps the fact that the
			// column holds arrays.
			if( isArray ) theColumn.setArray(true);
			
			columns.addElement(theColumn);
			
			hasMoreColumns = colInf.next();
		}

		colInf.close();
		ConnectionToolkit.freeConnection(connection);

		result.setColumns(columns);
		return result;
	}
	
	/**
	 * Reads one piece of column information by running a query on the table
	 * that returns no rows and looking at its result set meta data.
	 * infoType uses the column indexes of DatabaseMetaData.getColumns():
	 * 5 type, 7 precision, 9 scale, 11 nullability.
	 * 
	 * @param connection
	 * @param column
	 * @param table
	 * @param infoType
	 * @return
	 * @throws SQLException
	 */
												private int getColumnSqlInfo( Connection connection, String column,
														String table, int infoType ) throws SQLException{
												
	 		// The query is built by string concatenation, so column and table must already be
	 		// valid SQL identifiers. The predicate 0 > 1 is never true, so no rows come back, but
	 		// the result set meta data is still available. The statement and result set are
	 		// closed before returning.
	 		Statement statement = connection.createStatement();
	 		try {
	 		// Only the result set meta data is read, so one row per fetch is enough.
	 		statement.setFetchSize(1);
	 		ResultSet rs = statement.executeQuery("SELECT " + column + " FROM " 
														+ table + " WHERE 0 > 1 ");
											 		
			ResultSetMetaData metadata = rs.getMetaData();
							 		
			int result = 0;
			// createTableInfo only passes 5; 7, 9 and 11 give precision, scale and nullability,
			// and any other value throws an Error, not an SQLException.
			switch(infoType){
				case 5 :
					result = metadata.getColumnType(1);
					break;
				case 7 :					
					result = metadata.getPrecision(1);
					break;
				case 9 :
					result = metadata.getScale(1);
					break;	
				case 11 :
					result = metadata.isNullable(1);
					break;
				default :
					throw new Error("unknow sql info : " + infoType
					  + " of the column " + column + " from the table " + table);
			}
			return result;
	 		} finally {
	 			statement.close();
	 		}
		}												

	
												/**
												 * Reads an array column's element type from real
												 * data: it selects the column from the whole table
												 * and looks at the first row only.
												 */
												private int getArrayBaseType( Connection connection,
													String column, String table ) throws SQLException
												{

	 		Statement statement = connection.createStatement();
	 		try {
	 		statement.setFetchSize(1);
	        ResultSet rs = statement.executeQuery("SELECT " + column + " FROM " + table );
		    ResultSetMetaData metadata = rs.getMetaData();
			int result = metadata.getColumnType(1);
			// If the column is an array and the table has a row, that row's array gives the base
			// type; a null array gives VARCHAR, and an empty table leaves Types.ARRAY as the
			// result.
			if( result == Types.ARRAY )
			{
				if( rs.next() )
				{
					Array arr = rs.getArray( 1 );
					if( arr != null )
						result = arr.getBaseType();
					else
					{
						result = Types.VARCHAR;
						logger.debug("TableInfo\nFailed to get sql type for the column "
							+ column + " in the table " + table + "! Type has been set to VARCHAR.");
					}
				}
				return result;
			}
			else
				throw new Error("not equ array type!  the column :" + column
					  + " from the table " + table);
	 		} finally {
	 			// Closing the statement also closes the result set it produced, so no separate
	 			// close is needed.
	 			statement.close();
	 		}
	 	}


	public JetUSupportInfo getSupportInfo() {		
		// Returns the first JetUJdbcSupportInfo child; when none exists a new empty one is added
		// and returned, so callers never get null from here.
		Vector children = getChildren();
		for( int i = 0, el = children.size(); i < el; i++ ) {
			JetObject obj = (JetObject) children.elementAt( i );
			if( obj instanceof JetUJdbcSupportInfo) {
				JetUJdbcSupportInfo result = (JetUJdbcSupportInfo) obj;
				if (result != null ) return result;
			}
		}
		JetUJdbcSupportInfo result = new JetUJdbcSupportInfo();
		add(result);
		return result;
	}	

	public Vector getSchemaNames(){
		return schemaNames.get();
	}
	
	public void setSchemaNames(Vector names){
		schemaNames.set(names);
	}
 
	
	// dynamic properties related
	private static final	HashMap  indexMap;
	private static final	HashVector  propGroups;
	
	static {
		String propGroupName = null;
		// Maps each property name to a fixed index 0 to 20, 21 keys in all; the group below lists
		// 20 of them, every key except EncodingPattern, and neither structure names
		// EscapeCharacter or EscapeReplaced.
		indexMap = new HashMap(21);
		indexMap.put("TimeFormat",  new Integer( 0 ));
		indexMap.put("Driver",  new Integer( 1 ));
		indexMap.put("Description",  new Integer( 2 ));
		indexMap.put("User",  new Integer( 3 ));
		indexMap.put("SchemaName",  new Integer( 4 ));
		indexMap.put("SQLNameAnalyser",  new Integer( 5 ));
		indexMap.put("DateFormat",  new Integer( 6 ));
		indexMap.put("TimestampFormat",  new Integer( 7 ));
		indexMap.put("SQLStmtCreator",  new Integer( 8 ));
		indexMap.put("URL",  new Integer( 9 ));
		indexMap.put("EncodingPattern",  new Integer( 10 ));
		indexMap.put("ReadOnly",  new Integer( 11 ));
		indexMap.put("ExtraNamePattern",  new Integer( 12 ));
		indexMap.put("uptoDateSI",  new Integer( 13 ));
		indexMap.put("Name",  new Integer( 14 ));
		indexMap.put("TransactionIsolation",  new Integer( 15 ));
		indexMap.put("QualifiedNamePattern",  new Integer( 16 ));
		indexMap.put("Password",  new Integer( 17 ));
		indexMap.put("Pre-join",  new Integer( 18 ));
		indexMap.put("SecurityCheck",  new Integer( 19 ));
		indexMap.put("ExplicitInnerJoin", new Integer(20));
		
			
		// A single group named "anonymous" holds the property names in the order they are added.
		propGroups = new HashVector(1);
		propGroupName = "anonymous";
		
		Vector propsForGrpAnonymous = new Vector(20);
		propsForGrpAnonymous.add("TimeFormat");
		propsForGrpAnonymous.add("Driver");
		propsForGrpAnonymous.add("Description");
		propsForGrpAnonymous.add("User");
		propsForGrpAnonymous.add("SchemaName");
		propsForGrpAnonymous.add("SQLNameAnalyser");
		propsForGrpAnonymous.add("DateFormat");
		propsForGrpAnonymous.add("TimestampFormat");
		propsForGrpAnonymous.add("SQLStmtCreator");
		propsForGrpAnonymous.add("URL");
		propsForGrpAnonymous.add("ReadOnly");
		propsForGrpAnonymous.add("ExtraNamePattern");
		propsForGrpAnonymous.add("uptoDateSI");
		propsForGrpAnonymous.add("Name");
		propsForGrpAnonymous.add("TransactionIsolation");
		propsForGrpAnonymous.add("QualifiedNamePattern");
		propsForGrpAnonymous.add("Password");
		propsForGrpAnonymous.add("Pre-join");
		propsForGrpAnonymous.add("SecurityCheck");
		propsForGrpAnonymous.add("ExplicitInnerJoin");
		propGroups.put(propGroupName,propsForGrpAnonymous);
	}
	
	/**
	 * The static map itself is returned, shared by every instance, so changes made through it
	 * reach all connections.
	 */
	public HashMap getIndecialMap(){
		return indexMap;
	}
	
	public HashVector getPropGrpsDesc(){
		// The group description is offered only while the inherited bEditable flag is set;
		// otherwise callers get null.
		if(bEditable){
			return propGroups;
		}
		else return null;
	}
	
	public static final int INNERJOINSPELLTYPE_WHERECLAUSE = 1;
	public static final int INNERJOINSPELLTYPE_KEYWORD = 2;
	/**
	 * explicitInnerJoin true selects the JOIN keyword form, 2; false, the default from initialize,
	 * selects joins written in the WHERE clause, 1.
	 */
	public int getInnerJoinSpellType(){
		return (explicitInnerJoin.get() ? INNERJOINSPELLTYPE_KEYWORD:
			INNERJOINSPELLTYPE_WHERECLAUSE);
	}

}
