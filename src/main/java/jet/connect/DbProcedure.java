/*
 * Builds a JDBC call escape for a stored procedure, runs it and exposes its first result set.
 * getResultSet calls execute, which closes any earlier statement and builds "{call name(?,...)}"
 * through prepareSQLStatement. It then takes or opens a connection, prepares a CallableStatement,
 * pushes down the timeout and row limits where DbQuery reports support, binds the parameters
 * through prepareParameter, and skips update counts until a result set appears. getSupportInfo
 * sets the quoting and qualifier rules used when building names, and should be called before
 * building the SQL if the defaults do not fit. cancel sets a flag that execute checks between
 * steps, and can also cancel a live statement.
 */
package jet.connect;

import com.mirevo.common.api.JdbcDriversConfig;

import java.math.BigDecimal;
import java.sql.CallableStatement;
import java.sql.Connection;
import java.sql.DataTruncation;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Time;
import java.sql.Timestamp;
import java.sql.Types;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.log.JRLogger;

import toolkit.db.DateTimeFormat;
import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcInfo;
import toolkit.db.ProcParaInfo;
import toolkit.db.SqlSupportInfo;
import toolkit.db.gui.JdbcDatabase;

public class DbProcedure {

	private JdbcDatabase database;

	/**
	 * Holds the statement of the current run; execute replaces it each time and closeStmt closes
	 * it and sets it to null.
	 */
	CallableStatement statement = null;

	ResultSet resultSet = null;

	String catalog;

	String schema;

	String name;

	Vector parameters;

	/**
	 * With 2 the name is prefixed by catalog and schema, with 1 by schema only, and with any other
	 * value the bare name is used.
	 */
	int nameType = 0;

	DateTimeFormat dateTimeFormat = null;

	String extraNameChar = "";

	String extraKeywords = "";

	/**
	 * Placed only between catalog and schema; the schema is always joined to the name with ".".
	 */
	String qualifierSeparator = ".";

	String quoteChar = "\"";

	boolean supportsCatalogs = false;

	boolean supportsSchemas = false;

	String sql = null;

	/**
	 * Becomes true only once a result set has been fetched; setParameter and setNamePatten reset
	 * it so getSqlStatement rebuilds the SQL.
	 */
	boolean executed = false;

	int updateCount;
	
	private JdbcDriversConfig jdbcDriversConfig;
    private static JRLogger logger = JRLogger.getLogger(DbProcedure.class.getName());
    /**
     * Passed to setQueryTimeout, in seconds, when push-down is supported; -1 skips the call.
     */
    private int maxDuration;
    private int maxRows;
    private boolean pushDownMaxDuration;
    private boolean pushDownMaxRows;
    
    /**
     * Once true, execute throws JRStopEngineException at its next checkpoint.
     */
    private boolean cancelled = false;
    
    public DbProcedure(JdbcDatabase database, String catalog, String schema, String name, Vector parameters, int nameType, DateTimeFormat dateTimeFormat) {
		this.database = database;
		this.catalog = catalog;
		this.schema = schema;
		this.name = name;
		this.parameters = parameters;
		this.nameType = nameType;
		this.dateTimeFormat = dateTimeFormat;
	}

	/**
	 * Basic Information when compose a SQL statement.
	 */
	public void getSupportInfo(SqlSupportInfo sqlSupportInfo) {
		// These values stay in the fields and apply to every later prepareSQLStatement call.
		qualifierSeparator = sqlSupportInfo.getQualifierSeparator();
		extraNameChar = sqlSupportInfo.getExtraNameChar();
		extraKeywords = sqlSupportInfo.getExtraKeywords();
		quoteChar = sqlSupportInfo.getQuoteChar();
		supportsCatalogs = sqlSupportInfo.supportsCatalogsInProcedureCalls();
		supportsSchemas = sqlSupportInfo.supportsSchemasInProcedureCalls();
	}

	/**
	 * Constructor
	 */
	public DbProcedure(JdbcDatabase database, ProcInfo procedure, int nameType, DateTimeFormat dateTimeFormat) {
		this(database, procedure.getCatalog(), procedure.getSchema(), procedure.getName(), procedure.getParameters(), nameType, dateTimeFormat);
	}

	/**
	 * Set the parameters of the procedure.
	 */
	public void setParameter(Vector parameters) {
		this.parameters = parameters;
		executed = false;
	}

	/**
	 * Set Pattern indicate value of catalog, schema, name will be used when compose a SQL statement.
	 */
	public void setNamePatten(int nameType) {
		this.nameType = nameType;
		executed = false;
	}

	/**
	 * Get SQL statement prepared before.
	 * 
	 * @return SQL statement prepared.
	 */
	public String getSqlStatement() {
		// After a successful execute, the stored SQL is returned as is, including any parentheses
		// added for MySQL; otherwise it is rebuilt, and a build failure yields null.
		if (sql == null || !executed) {
			try {
				prepareSQLStatement();
			}
			catch (SQLException ex) {
				return null;
			}
		}
		return sql;
	}

	/**
	 * Execute store procedure prepared, and then get a ResultSet.
	 * 
	 * @return ResultSet of database.
	 */
	public ResultSet getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid,JRStopEngineException  {
		execute();
		return resultSet;
	}

	/**
	 * Prepare the SQL statement for calling the procedure.
	 */
	protected void prepareSQLStatement() throws SQLException {
		prepareSQLStatement(false);
	}

	/**
	 * Prepare the SQL statement for calling the procedure.
	 */
	protected void prepareSQLStatement(boolean isNeedParentheses) throws SQLException {

		// The empty separator is replaced in the field itself, so later builds also use ".".
		if (qualifierSeparator.equals("")) {
			// empty qualifier, so use default setting
			qualifierSeparator = ".";
		}
		int size = parameters.size();

		// prepare sql for call store procedure
		sql = "{call ";
		String proName = "";

		// The catalog prefix requires nameType 2 and either a non-empty catalog or driver support
		// for catalogs in calls.
		if (((catalog != null && catalog.length() > 0) || supportsCatalogs) && nameType == 2) {
			proName += DbTools.quotedWhenNeed(catalog, extraNameChar, quoteChar, extraKeywords) + qualifierSeparator;
		}
		if (((schema != null && schema.length() > 0) || supportsSchemas) && (nameType == 1 || nameType == 2)) {
			proName += DbTools.quotedWhenNeed(schema, extraNameChar, quoteChar, extraKeywords) + ".";
		}
		proName += DbTools.quotedWhenNeed(name, extraNameChar, quoteChar, extraKeywords);

		sql += proName;

		String paraName = "";
		// Example: catalog "sales", schema "dbo", name "getOrders", nameType 2 and three
		// parameters, with no quoting needed, give "{call sales.dbo.getOrders(?,?,?)}".
		for (int i = 0; i < size; i++) {
			paraName += ",?";
		}

		// detail parameter place holder info.
		if (!paraName.equals("")) {
			// substring(1) drops the leading comma of ",?,?".
			sql += "(" + paraName.substring(1) + ")";
		}
		else if (isNeedParentheses) {

			// a stored procedure without parameters still gets empty parentheses
			sql += "(" + ")";
		}

		sql += "}";

		if (logger.isDebugEnabled()) {
			logger.debug("SQL statement\n" + sql);
		}
	}

	/**
	 * Execute store procedure prepared.
	 */
	protected void execute() throws SQLException, ClassNotFoundException, ParameterFormatInvalid, JRStopEngineException {
		// Only one statement and result set stay open per instance; earlier ones are closed before
		// a new run.
		closeStmt();
		prepareSQLStatement();

		// set catalog if necessary
		if (catalog != null && !catalog.equals("") && nameType == 2) {
			database.setDbCatalog(catalog);
		}

		long start = 0;
		long end = 0;
		long elapsed = 0;
		start = System.currentTimeMillis();
		Connection con = database.getConnection();
		// A missing connection is opened lazily and fetched again; if it is still null, nothing
		// runs and executed stays false.
		if (con == null) {
			database.connect();
			con = database.getConnection();
		}
		end = System.currentTimeMillis();
		elapsed = end - start;
		logger.debug("ELAPSED : Get Connection Time for RDB Procedure : " + elapsed + " (ms)", null);

		// Create the callable statement.
		if (con != null) {
	
			// MySQL needs empty parentheses for procedures without parameters.
			String strDBName = con.getMetaData().getDatabaseProductName();
			strDBName = strDBName.toUpperCase();
			// Rebuilding with forced parentheses only changes the SQL when the procedure has no
			// parameters.
			if (strDBName.indexOf("MYSQL") != -1) {
				prepareSQLStatement(true);
			}
			
			int fetchSize = DbQuery.getFetchSize(con, jdbcDriversConfig);
						
			if ( cancelled ) throw new JRStopEngineException();
			// A fetch size of 0 keeps the driver defaults; any other value asks for a
			// forward-only, read-only statement with that fetch size.
			if (fetchSize == 0 ){ 
				statement = con.prepareCall(sql);
				
			} else {
				statement = con.prepareCall(sql,ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
				statement.setFetchSize(fetchSize);
			}
			
			// The limit settings and parameter binding all happen while the statement's monitor is
			// held.
			synchronized(this.statement){
				if( logger.isDebugEnabled() )
					logger.debug(this.getClass().getName()+"->Fetch Size:["+this.statement.getFetchSize()+"]");
				
				pushDownMaxDuration = DbQuery.isSupportMaxDuration(con, jdbcDriversConfig);
				pushDownMaxRows = DbQuery.isSupportMaxRows(con, jdbcDriversConfig);

				// Driver support and a value other than -1 are both needed before the timeout is
				// set; the row limit below follows the same rule.
				if ( pushDownMaxDuration && maxDuration != -1)
					this.statement.setQueryTimeout(maxDuration);
				logger.debug(this.getClass().getName()+" pushDownMaxDuration:["+pushDownMaxDuration+"],size:[ "+maxDuration+"]");
				if ( pushDownMaxRows && maxRows != -1 )
					this.statement.setMaxRows(maxRows);
				logger.debug(this.getClass().getName()+" pushDowanMaxRows:["+pushDownMaxRows+"],size:[ "+maxRows+"]");
				
				prepareParameter();
			}
			
			int totalRecording = 0;
			
			if ( cancelled ) throw new JRStopEngineException();
			start = System.currentTimeMillis();
			boolean isResultSet = this.statement.execute();
			end = System.currentTimeMillis();
			long execElapsed = end - start;
			if ( cancelled ) throw new JRStopEngineException();
			
			// Update counts are skipped until a result set arrives. Example: an insert followed by
			// a select gives false with count 1, then getMoreResults returns true; a count of -1
			// means no results are left, so the call fails.
			while (!isResultSet) {
				if (this.statement.getUpdateCount() == -1) {
					throw new SQLException("The Store procedure:[" + this.sql + "] dose not return any result set.");
				}
	
				isResultSet = this.statement.getMoreResults();
			}
			if ( cancelled ) throw new JRStopEngineException();
			start = System.currentTimeMillis();
			this.resultSet = this.statement.getResultSet();
			end = System.currentTimeMillis();
			elapsed = (end - start) + execElapsed;
			logger.debug("ELAPSED : Get ResultSet Time for RDB Procedure  : " + elapsed + " (ms)", null);
			if ( cancelled ) throw new JRStopEngineException();
			// Set only on this path, so an error or cancellation leaves executed false.
			executed = true;
		}
	}

	/**
	 * Prepare parameters for SP.
	 */
	protected void prepareParameter() throws SQLException, ParameterFormatInvalid {
		DateFormat df = null;
		Date dataTime = null;
		ProcParaInfo param = null;
		int type = -1;
		int index = -1;
		int size = parameters.size();
		// All invalid IN values are gathered into one exception and thrown before anything is
		// bound, so a failing call binds no parameters.
		ParameterFormatInvalid afe = new ParameterFormatInvalid();

		// first, check if there is invalid data set. This case must be took care
		// of before execute.
		for (int i = 0; i < size; i++) {
			param = (ProcParaInfo) parameters.elementAt(i);
			if (param.isINParameter() && !param.bIsNull) {
				if (!param.isValueValid(dateTimeFormat)) {
					afe.add(param);
				}
			}
		}

		if (afe.hasInvalidParameter()) {
			throw afe;
		}

		// The loop counter only selects the list entry; the bind position comes from
		// param.getIndex().
		for (int i = 1; i <= size; i++) {

			param = (ProcParaInfo) parameters.elementAt(i - 1);
			// The column index.
			index = param.getIndex();
			// The java.sql.Types of the parameter.
			type = param.getSQLType();

			if (param.isINParameter()) {
				if (param.bIsNull) {
					try {
						this.statement.setNull(index, type);
					}
					catch (SQLException ex) {
						// With the java.sql.Types values 91, 92 and 93, the retry passes 9, 10 or
						// 11.
						if (type == Types.DATE || type == Types.TIME || type == Types.TIMESTAMP) {
							// retry date/time nulls with the type shifted by 82
							this.statement.setNull(index, type - 82);
						}
						else {
							// Other failures are rethrown as a new SQLException that carries only
							// the original message.
							throw new SQLException(ex.getMessage());
						}
					}
					continue;
				}
				else {
					try {
						// Types without a case leave the IN parameter unbound, and parse failures
						// are caught below, which also leaves it unset.
						switch (type) {
							case Types.CHAR:
							case Types.VARCHAR:
							case Types.LONGVARCHAR:
								this.statement.setString(index, param.getValue());
								break;
							case Types.BINARY:
							case Types.VARBINARY:
							case Types.LONGVARBINARY:
								// getBytes() encodes the text with the platform default charset.
								this.statement.setBytes(index, param.getValue().getBytes());
								break;
							case Types.BIT:
								// True for "1", or for "true" and "T" in any case; any other text
								// binds false.
								this.statement.setBoolean(index, (param.getValue().equals("1") || param.getValue().equalsIgnoreCase("true") || param.getValue().equalsIgnoreCase("T"))
										? true
										: false);
								break;
							case Types.TINYINT:
								this.statement.setByte(index, Byte.parseByte(param.getValue()));
								break;
							case Types.SMALLINT:
								this.statement.setShort(index, Short.parseShort(param.getValue()));
								break;
							case Types.INTEGER:
								this.statement.setInt(index, Integer.parseInt(param.getValue()));
								break;
							case Types.BIGINT:
								this.statement.setLong(index, Long.parseLong(param.getValue()));
								break;
							case Types.REAL:
								this.statement.setFloat(index, (new Float(param.getValue())).floatValue());
								break;
							case Types.FLOAT:
							case Types.DOUBLE:
								this.statement.setDouble(index, (new Double(param.getValue())).doubleValue());
								break;
							case Types.DECIMAL:
							case Types.NUMERIC:
								this.statement.setBigDecimal(index, new BigDecimal(param.getValue()));
								break;
							case Types.DATE:
								// A new formatter is built for each parameter from the pattern in
								// dateTimeFormat; the date/time cases below do the same.
								df = new SimpleDateFormat(this.dateTimeFormat.getDateFormat());
								dataTime = df.parse(param.getValue());
								this.statement.setDate(index, new java.sql.Date(dataTime.getTime()));
								break;
							case Types.TIME:
								df = new SimpleDateFormat(this.dateTimeFormat.getTimeFormat());
								dataTime = df.parse(param.getValue());
								this.statement.setTime(index, new Time(dataTime.getTime()));
								break;
							case Types.TIMESTAMP:
								df = new SimpleDateFormat(this.dateTimeFormat.getTimestampFormat());
								dataTime = df.parse(param.getValue());
								this.statement.setTimestamp(index, new Timestamp(dataTime.getTime()));
								break;
						}
					}
					catch (NumberFormatException ex) {
						// unparsable value is left unset
					}
					catch (IllegalArgumentException ex2) {
						// unparsable value is left unset
					}
					catch (ParseException ex1) {
					}
					catch (DataTruncation e) {
						// A truncation is only logged, and binding moves on to the next parameter.
						if (logger.isDebugEnabled()) {
							logger.debug("SQLWarning\n" + e.getMessage());
						}
					}
				}
			}
			// A parameter may be both IN and OUT, so it can be bound above and also registered
			// here.
			if (param.isOUTParameter()) {
				switch (type) {
					case Types.CHAR:
					case Types.VARCHAR:
					case Types.LONGVARCHAR:
					case Types.BINARY:
					case Types.VARBINARY:
					case Types.LONGVARBINARY:
					case Types.BIT:
					case Types.TINYINT:
					case Types.SMALLINT:
					case Types.INTEGER:
					case Types.BIGINT:
					case Types.REAL:
					case Types.FLOAT:
					case Types.DOUBLE:
					case Types.DATE:
					case Types.TIME:
					case Types.TIMESTAMP:
						this.statement.registerOutParameter(index, type);
						break;
					case Types.DECIMAL:
					case Types.NUMERIC:
						// Decimal outputs are registered with the parameter's scale.
						this.statement.registerOutParameter(index, type, param.getScale());
						break;
					default:
						// Any type not listed is registered as Types.OTHER.
						this.statement.registerOutParameter(index, Types.OTHER);
						break;
				}
			}
		}
	}

	/**
	 * Report information after execute statement
	 */
	public int getUpdateCount() {
		return updateCount;
	}

	/**
	 * Close the statement and result set, and disconnect from the database.
	 */
	public void close() throws SQLException {
		closeStmt();
		// Disconnects only when a connection exists; any failure is logged and not thrown.
		if (this.database != null && database.getConnection() != null) {
			try {
				this.database.disconnect();
			}
			catch (Throwable ex) {
				if (logger.isErrorEnabled()) {
					logger.error("", ex);
				}
			}
		}
	}

	/**
	 * Close failures are logged at debug level, and both references are cleared anyway.
	 */
	protected void closeStmt() throws SQLException {
		if (resultSet != null) {
			try {
				resultSet.close();
			}
			catch (SQLException ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("Catched SQLException\n" + ex.getMessage());
				}
			}
			resultSet = null;
		}
		if (this.statement != null) {
			try {
				this.statement.close();
			}
			catch (Exception ex) {
				if (logger.isDebugEnabled()) {
					logger.debug("Catched SQLException\n" + ex.getMessage());
				}
			}
			this.statement = null;
		}
	}

	public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriversConfig) {
		this.jdbcDriversConfig = jdbcDriversConfig;
	}
	
	public JdbcDriversConfig getjdbcDriversConfig() {
		return this.jdbcDriversConfig;
	}
	
	public long getMaxDuration() {
		return maxDuration;
	}

	public void setMaxDuration(long maxDuration) {
		// The cast keeps only the low 32 bits, so 3,000,000,000 becomes -1,294,967,296.
		this.maxDuration = (int)maxDuration;
	}

	public int getMaxRows() {
		return maxRows;
	}

	public void setMaxRows(long maxRows) {
		this.maxRows = (int)maxRows;
	}
	
	public boolean isPushDowanDuration(){
		return this.pushDownMaxDuration;
	}
	
	public boolean isPushDowanMaxRows(){
		return this.pushDownMaxRows;
	}
	
	/**
	 * Returns true and only sets the flag if no statement exists yet. With a statement, it returns
	 * false when the driver config lacks cancel support or the check throws; otherwise it calls
	 * cancel, logs any error, and returns true.
	 */
	public boolean cancel(){
		// The connection is only used for the driver-support check.
		Connection con = database.getConnection();
		if( this.statement == null ){
			cancelled = true;
		}
		else{
			try {
				if( !DbQuery.isSupportCancel(con, this.jdbcDriversConfig) )
					return false;
				
				try {
					this.statement.cancel();
					if( logger.isDebugEnabled() )
						logger.debug(this.getClass().getName()+" is canceled!");
				} catch (SQLException e) {
					logger.debug("SQLException has occured when cancel query execute.\n"+e.getMessage());
				}
				cancelled = true;
			} catch (SQLException e) {
				logger.debug("SQLException has occured when cancel query execute.\n"+e.getMessage());
				return false;
			}
		}
		return cancelled;
	} 
}
