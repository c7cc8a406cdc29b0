/*
 * Builds a SQL SELECT statement from table links, computed columns and clause strings, runs it
 * over a JDBC connection and keeps the resulting statement and result set. Clause setters mark the
 * text dirty, and getSqlStatement either rebuilds and caches the text or returns file,
 * user-created or user-defined text first. getResultSet calls execute, which closes the previous
 * statement and result set and connects on demand. It then either passes parameters and table
 * links to an object statement, or applies driver-specific fetch size, timeout and row limit
 * before running the SQL. cancel shares a lock on the statement with execute and sets a flag that
 * execute checks between steps.
 */
package jet.connect;

import com.mirevo.common.api.JdbcDriversConfig;
import com.mirevo.jdbc.obj.ObjectConnectionable;
import com.mirevo.jdbc.obj.ObjectStatement;
import com.mirevo.jdbc.obj.ObjectStatementable;

import java.sql.Connection;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.dataengine.api.DSException;
import jet.dataengine.listener.CancelEvent;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;
import jet.log.JRLogger;
import jet.universe.JetUQuery;

import toolkit.db.DbTools;
import toolkit.db.QueryIntf;
import toolkit.db.TableIntf;
import toolkit.db.api.SQLMapInfo;
import toolkit.db.gui.JdbcDatabase;

/**
 * Database query generator.
 * 
 */
public class DbQuery implements QueryIntf {
	private static String QUOTE = "\"";
	
	/**
	 * Quote strings and cast prefix are passed to DbTools.quotedWhenNeed for every generated
	 * column name and computed-column alias; the four-argument constructor replaces these
	 * defaults.
	 */
	private String openQuote = "";
    private String closeQuote = QUOTE;
    private String castPrefix = "";
	public boolean isFileQuery = false;
	/**
	 * When non-empty, applied to the connection by execute before it fetches or opens the
	 * connection.
	 */
	public String strCatalogName = null;
	private boolean userCreated = false;
	/**
	 * A non-empty value is returned by getSqlStatement in place of generated SQL, but only after
	 * the file-query and user-created checks.
	 */
	private String userDefinedQuery = "";

	private JdbcDatabase connect;
	private String selectFromClause;
	private String whereClause = "";
    private String rawWhereClause = "";
	private String orderByClause = "";
	private String groupByClause = "";
	private String havingClause = "";
	private JoinsIntf joins = null;
	private String sqlText = "";
	private String rawSqlText = "";
	/**
	 * Holds DbTableLink objects in append order; the generated select list and FROM list follow
	 * this order when no JoinsIntf is set.
	 */
	private Vector tableLinks = new Vector();
	private Vector computedColumns = new Vector();
	/**
	 * Statement and result set are owned here and released by closeResources before each execution
	 * and on close.
	 */
	private Statement statement = null;
	private ResultSet resultSet = null;
	private String unionClause = "";
	/**
	 * True after any clause or source change; while false, getSqlStatement returns the cached
	 * sqlText without rebuilding.
	 */
	private boolean sqlDirty = true;
	private boolean executed = false;
	private boolean distinct = false;
	private int qlfOpt = 0;

	/**
	 * These transient values are read only on the object-connection path of execute, where they
	 * are handed to the ObjectStatement.
	 */
	private transient Hashtable params = null;
	private transient Hashtable whereFilter = null;
	private transient JetRptFormula nonJoinedFormula = null;
	private transient JavaFormula psqlFormula = null; 
	private transient DbRecordModel recordModel = null;
	private transient int[] selectList = null;
	private transient Vector joinInfo = null;
	private JetUQuery query = null;
	private SQLMapInfo sqlMapInfo = null;
	private String additionalWhere;
	private JdbcDriversConfig driversConfig;
	private static JRLogger log = JRLogger.getLogger(DbQuery.class.getName());
	
	/**
	 * Set by cancel; execute throws JRStopEngineException at any of its three checkpoints once it
	 * is true.
	 */
	private boolean cancelled = false;
	
    /**
     * Contructor for the DbQuery object
     * 
     * @param connect Database connection.
     */
	public DbQuery(JdbcDatabase connect) {
		this.connect = connect;
	}
	
	public DbQuery(JdbcDatabase dbc, String openQuote, String closeQuote, String castPrefix) {
		this(dbc);
		this.openQuote = openQuote;
		this.closeQuote = closeQuote;
		this.castPrefix = castPrefix;
	}

    /**
     * Append a real table link into the query.
     * 
     * @param table Real table link to be appended into the query.
     */
	public void appendTable(DbTableLink table) {
		// Marking dirty makes the next getSqlStatement or getResultSet rebuild the text and
		// re-execute.
		sqlDirty = true;
		tableLinks.addElement(table);
	}
	
    /**
     * Append a computed column into the query.
     * 
     * @param coul Computed column to be appended into the query.
     */
	public void appendTable(DbCompCol coul) {
		sqlDirty = true;
		computedColumns.addElement(coul);
	}
	
	public void appendComputedColumn(DbCompCol coul) {
		sqlDirty = true;
		computedColumns.addElement(coul);
	}

    /**
     * Get partial SQL string, usually used for debug.
     * 
     * @return String Partial SQL String.
     */
    public String getSelectFromClause() {
        return selectFromClause;
    }
	
	public void setWhereClause(String whereClause) {
		sqlDirty = true;
		// Null is stored as an empty string so the later equals("") tests in getSqlStatement treat
		// it as no clause.
		if (whereClause == null) {
			this.whereClause = "";
		}
		else {
			this.whereClause = whereClause;
		}
	}
	
	/**
	 * Get the where clause string.
	 */
	public String getWhereClause() {
		return this.whereClause;
	}
	
   public void setRawWhereClause(String rawWhereClause) {
        sqlDirty = true;
        if (rawWhereClause == null) {
            this.rawWhereClause = "";
        } else {
            this.rawWhereClause = rawWhereClause;
        }
    }

    public String getRawWhereClause() {
        return this.rawWhereClause;
    }

    public void setOrderByClause(String orderByClause) {
		sqlDirty = true;
		if (orderByClause == null) {
			this.orderByClause = "";
		}
		else {
			this.orderByClause = orderByClause;
		}
	}

	public boolean isDistinct() {
		return distinct;
	}
	
	public void setDistinct(boolean distinct) {
		this.distinct = distinct;
	}
	
	public void setGroupByClause(String groupByClause) {
		sqlDirty = true;
		if (groupByClause == null) {
			this.groupByClause = "";
		}
		else {
			this.groupByClause = groupByClause;
		}
	}
	
	public void setHavingClause(String havingClause) {
		sqlDirty = true;
		if (havingClause == null) {
			this.havingClause = "";
		}
		else {
			this.havingClause = havingClause;
		}
	}

    /**
     * Set joins for auto adjust table joins.
     * 
     * @param joins Joins to be set to.
     */
	public void setJoinsIntf(JoinsIntf joins) {
		sqlDirty = true;
		this.joins = joins;
	}

    public void setDbCatalogName(String strCatalogName) {
        this.strCatalogName = strCatalogName;
    }
    
    /**
     * Set sql statement, you can set any sql statements if you want.
     * 
     * @param sql SQL string.
     */
    public void setSqlStatement(String sql) {
        // Because sqlDirty becomes true, the text survives getSqlStatement only when isFileQuery
        // or userCreated is set; otherwise the generated statement overwrites sqlText.
        sqlText = sql;
        sqlDirty = true;
    }
	
	/**
	 * set the raw sql text, which needn't to transform to some target sql.
	 * @param rawSql
	 */
	public void setRawSqlStatement(String rawSql){
		rawSqlText = rawSql;
		sqlDirty = true;
	}

	/**
	 * Set FileQuery identification.
	 */
    public void setFileQueryId() {
        isFileQuery = true;
    }

	public void setUserCreatedQuery(boolean state) {
		this.userCreated = state;
	}

	public void setUserDefinedQueryStmt(String qtext) {
		this.userDefinedQuery = qtext;
	}
	
	public void setObjParams(Hashtable params) {
		this.params = params;
	}
	
    public void setDbBufferInfo(int[] selectList) {
        this.selectList = selectList;
    }
    
    public void setWhereFilter(Hashtable whereFilter) {
        this.whereFilter = whereFilter;
    }

	public void setFormulaWhereInfo(JetRptFormula nonJoinedFormula,
    		JavaFormula psqlFormula, DbRecordModel recordModel)
    {
        this.nonJoinedFormula = nonJoinedFormula;
        this.psqlFormula = psqlFormula;
        this.recordModel = recordModel;
    }

    public void setJoinInfo(Vector joinInfo) {
        this.joinInfo = joinInfo;
    }

	public void setQuery(JetUQuery query) {
		this.query = query;
	}
	
	public JetUQuery getQuery() {
		return this.query;
	}

    /**
     * Get SQL string.
     * 
     * @return String SQL string.
     */
	public String getSqlStatement() {
		return this.getSqlStatement(true);
	}

	private String queryWithoutMetadata;
	
    /**
     * Get SQL string from which the metadata part are trimmed.
     * 
     * @return String SQL string 
     */
    public String getQueryStringWithoutMetadata() {
		return queryWithoutMetadata;
	}
	
	/**
	 *  get the sql statement which will append to the base sql query string.
	 * @param useWhere: when true, get the where clause string which transform to base query of dataSource.
	 * 					false. get the raw where clause string which will append to the base sql query string
	 * 						   without try to transform to some target SQL
	 */
	public String getSqlStatement(boolean useWhere) {

        String retSqlText = null;
        
		// The cached text is returned regardless of useWhere, so the flag only matters on a
		// rebuild.
		if (!sqlDirty) {
			return (sqlText);
		}
		
		// File, user-created and user-defined queries bypass generation entirely and leave
		// sqlDirty true, so they are re-checked on every call.
		if (isFileQuery) {
			if (log.isDebugEnabled()) {
				log.debug("FileSQL statement\n" + sqlText);
			}
			return (sqlText);
		}
		
		if (userCreated) {
			if (log.isDebugEnabled()) {
				log.debug("User created SQL statement\n" + sqlText);
			}
			return (sqlText);
		}
		
		if (!userDefinedQuery.equals("")) {
			if (log.isDebugEnabled()) {
				log.debug("User pre-defined qeury statement\n" + userDefinedQuery);
			}
			
			return (userDefinedQuery);
		}

		String non_joinedStr = "";
		String joinedStr = "";
		String selfJoinStr = "";
		StringBuffer stm = new StringBuffer();
		int queryFrom = 0;
		
		stm.append("SELECT ");

		// initPos is the length of the prefix, "SELECT " being 7 characters and "SELECT DISTINCT "
		// 16; any extra length means a column is already listed and a computed column needs a
		// leading comma.
		int initPos;
		if (isDistinct() == true) {
			stm.append("DISTINCT ");
			initPos = 16;
		} else
			initPos = 7;

        // With both a union clause and a query, the select list comes from the query's psql form,
        // computed columns are skipped and self-join conditions are not read.
        boolean delegate = (unionClause.length() != 0) && (query != null);
        if (delegate) {
            stm.append(query.getPsqlQuery().getSelectList(false));
            if (joins != null) {
                non_joinedStr = joins.getNon_JoinedTables();
                joinedStr = joins.getJoinedTables();
            }
        }
		else if (joins != null) {
			non_joinedStr = joins.getNon_JoinedTables();
			joinedStr = joins.getJoinedTables();
			selfJoinStr = joins.getSelfJoinConditions();
			stm.append(joins.getSelectedColumns());
		} else {
			int totalTables = tableLinks.size();
			for (int l = 0; l < totalTables; l++) {
				DbTableLink table = (DbTableLink) tableLinks.elementAt(l);
				Vector columns = table.getColumnsVector(sqlMapInfo);
				// The column prefix and the FROM entry come from separate calls, both driven by
				// qlfOpt and sqlMapInfo.
				String tableName = table.getQaulifiedName(this.qlfOpt, sqlMapInfo);
				non_joinedStr += (table.getTableRef(this.qlfOpt, sqlMapInfo) + " ,");
				int totalColumns = columns.size();
				for (int j = 0; j < totalColumns; j++) {
				    String columnName1 = (String) columns.elementAt(j);
					String columnName = quotedWhenNeed(columnName1, this.openQuote, this.closeQuote, this.castPrefix);
					stm.append(tableName).append(".").append(columnName).append(" ,");
				}
			}
			// Each column and table is followed by " ,"; dropping one character leaves a trailing
			// space, e.g. "SELECT T.A ,T.B ," becomes "SELECT T.A ,T.B ".
			if (totalTables > 0) {
				stm.setLength((stm.length() - 1));
				non_joinedStr = non_joinedStr.substring(0,
						non_joinedStr.length() - 1);
			}
		}

		if (!delegate) {
			int totalComputedColumns = computedColumns.size();
			for (int l = 0; l < totalComputedColumns; l++) {
			    DbCompCol ccol = (DbCompCol) computedColumns.elementAt(l);
				String expr = ccol.getExpression();
				// Blank expressions are skipped; a non-blank name adds an alias, e.g. expression
				// "A+B" named "Total" gives "A+B AS Total" after quoting.
				if (expr != null && expr.trim().length() > 0) {
					if (stm.length() > initPos) {
						stm.append(",");
					}
					stm.append(expr.trim());
					String name = ccol.getName();
					if (name != null && name.trim().length() > 0) {
						stm.append(" AS ");
						stm.append(quotedWhenNeed(name.trim(), this.openQuote, this.closeQuote, this.castPrefix));
					}
				}
			}
		}

		// The +1 skips the space before FROM, so e.g. with "SELECT T.A " of length 11 the offset
		// 12 points at "FROM".
		queryFrom = stm.length() + 1;
		stm.append(" FROM ");
		stm.append(non_joinedStr);

		// Joined tables follow the non-joined ones, separated by a comma only when both lists are
		// non-empty.
		if (joinedStr.length() != 0) {
			if (non_joinedStr.length() != 0) {
				stm.append(",");
			}
			stm.append(joinedStr);
		}

        // Captures the text up to the FROM list, before any WHERE, GROUP BY or ORDER BY is added.
        this.selectFromClause = stm.toString();
		
		boolean noWhereClause;
		// useWhere picks the transformed where clause; false picks the raw clause meant to be
		// appended to a base query without transformation.
		if (useWhere) {
			noWhereClause = whereClause.equals("");
		} else {
			noWhereClause = rawWhereClause.equals("");
		}
		
		boolean noSelfJoin = selfJoinStr.equals("");
		boolean noAdditionalWhere = 
				( null == additionalWhere ) || ( additionalWhere.equals("") );

		// WHERE is written when any of the three parts exists; e.g. where "A=1", self-join
		// "T1.X=T2.X" and additional "B>2" give "WHERE A=1 AND (T1.X=T2.X)  AND (B>2) ".
		if (!(noWhereClause && noSelfJoin && noAdditionalWhere)) {
			stm.append(" WHERE ");
			if (!noWhereClause) {
				if (useWhere) {
					stm.append(whereClause);
				} else {
					stm.append(rawWhereClause);
				}
				if (!noSelfJoin) {
					stm.append(" AND (");
					stm.append(selfJoinStr);
					stm.append(") ");
				}

				if (!noAdditionalWhere) {
					// A where clause has already been written on this path, so the additional
					// condition is always joined with AND in parentheses.
					if (noSelfJoin && noWhereClause) {
						stm.append(additionalWhere);
					}
					else {
						stm.append(" AND (");
						stm.append(additionalWhere);
						stm.append(") ");
					}
				}
			} else if (!noSelfJoin) {
				stm.append(selfJoinStr);
				if (!noAdditionalWhere) {
						stm.append(" AND (");
						stm.append(additionalWhere);
						stm.append(") ");
				}
			} else {
				if (noSelfJoin && noWhereClause) {
					stm.append(additionalWhere);
				}
				else {
					stm.append(" AND (");
					stm.append(additionalWhere);
					stm.append(") ");
				}
			}
		}
		
		if (!groupByClause.equals("")) {
			stm.append(" GROUP BY ");
			stm.append(groupByClause);
		}
		if (!havingClause.equals("")) {
			stm.append(" HAVING ");
			stm.append(havingClause);
		}

		// The union text is appended with no separator, so it must carry its own leading space and
		// keyword; placing it before ORDER BY makes the ordering follow it.
		if (!unionClause.equals("")) {
			stm.append(unionClause);
		}

		if (!orderByClause.equals("")) {
			stm.append(" ORDER BY ");
			stm.append(orderByClause);
		}
        
		// Stores everything from FROM to the end, for getQueryStringWithoutMetadata.
		this.queryWithoutMetadata = stm.substring(queryFrom, stm.length());
		
		retSqlText = stm.toString();
		
		// Caching the text and clearing the dirty flag lets later calls and execute reuse it until
		// a setter or refresh marks it dirty again.
		this.sqlText = retSqlText;
		this.sqlDirty = false;
        if (log.isDebugEnabled()) {
            log.debug("SQL statement\n" + retSqlText);
        }
        return (retSqlText);
	}

	/**
	 * Get table(table link) by index.
	 * 
	 * @param i Index of the table link.
	 * @return DbTableLink The table, or null if the index is invalid.
	 */
	public DbTableLink getTableByIndex(int i) {
	    // An out-of-range index throws inside elementAt and is turned into null.
	    try {
	        return (DbTableLink) tableLinks.elementAt(i);
	    } catch (Exception ex) {
	        return null;
	    }
	}

	/**
	 * Get table (the last table link whose table name equals the given name)
	 * 
	 * @param fileName
	 * @return DbTableLink the table.
	 */
	public DbTableLink getTableByName(String fileName) {
		int totalTables = tableLinks.size();
		DbTableLink foundTable = null;
		// The loop does not stop at a match, so with two links named "ORDERS" the second one is
		// returned.
		for (int i = 0; i < totalTables; i++) {
			DbTableLink table = (DbTableLink) tableLinks.elementAt(i);
			String filename = table.getTableName(false);
			if (filename.equals(fileName)) {
				foundTable = (DbTableLink) tableLinks.elementAt(i);
			}
		}
		return foundTable;
	}

	public TableIntf getTableByName(String tableName, String schemaName) {
	    return DbTableLink.getTableByName(tableLinks, tableName, schemaName);
	}

	@Override
	public Vector getTableLinksVector() {
	    return (tableLinks);
	}
	
    /**
     * Get ResultSet of the query.
     * 
     * @return ResultSet Result set of the query.
     * @throws SQLException
     * @throws ClassNotFoundException
     */
	public ResultSet getResultSet() throws java.sql.SQLException,
			java.lang.ClassNotFoundException, JRStopEngineException {
		// execute itself clears sqlDirty through getSqlStatement, so a later call reuses the
		// result set until something marks the query dirty.
		if (sqlDirty || !executed) {
			execute();
		}
		return resultSet;
	}

	public ResultSet getRS() {
		return resultSet;
	}

	public void close() throws SQLException {
		closeResources();
		// Disconnects only when a connection is currently open; any failure is logged rather than
		// thrown.
		Connection rdb = connect == null ? null : connect.getConnection();
		if (rdb != null) {
			try {
				connect.disconnect();
			}
            catch (Throwable th) {
                if (log.isErrorEnabled()) {
                    log.error("", th);
                }
            }
		}
	}

	private void execute() throws java.sql.SQLException,
			java.lang.ClassNotFoundException, JRStopEngineException {
		// Closing first guarantees at most one open statement and result set per query object.
		closeResources();
		
		String sql = getSqlStatement();
		
		if (null != connect) {
            
		    // The catalog is set before the connection is fetched or opened.
		    if (strCatalogName != null && !strCatalogName.equals("")) {
		        connect.setDbCatalog(strCatalogName);
		    }
		    
            long tick1= System.currentTimeMillis();
		    Connection conn = connect.getConnection();
		    
            // Connects on demand; a SQLException is rethrown with the connection URL prepended to
            // its message.
            if (conn == null) {
            	try {
            		connect.connect();
            	}
            	catch (java.sql.SQLException ex) {
            		throw new java.sql.SQLException("Error in connecting to "
                            + connect.getUrl() + ", " + ex.getMessage());
                }
            	catch (java.lang.ClassNotFoundException ex1) {
            		throw ex1;
                }
            	conn = connect.getConnection();
            }
            long tick2 = System.currentTimeMillis();
           
            if (log.isDebugEnabled()) {
                log.debug("ELAPSED : Get Connection Time for RDB : "+ (tick2 - tick1) + " (ms)");
            }
            
            // If no connection could be obtained, nothing runs and executed stays false, so
            // getResultSet returns null and retries on the next call.
            if (conn != null) {
                /* Object connections get their query conditions through the
                 * ObjectStatement setters and run against the table links
                 * instead of the SQL text.
                 */
                if (conn instanceof ObjectConnectionable) {
                    // On this path the SQL text is not passed; the object statement executes
                    // against tableLinks using the conditions set just before.
                    statement = conn.createStatement();
                    ((ObjectStatement)statement).setDbBufferInfo(selectList);
                    ((ObjectStatement) statement).setParameters(params);
                    ((ObjectStatement) statement).setWhereFilter(whereFilter);
                    ((ObjectStatement) statement).setFormulaWhereInfo(
                            nonJoinedFormula, psqlFormula, recordModel);
                    ((ObjectStatement) statement).setJoinInfo(joinInfo);
                    resultSet = ((ObjectStatementable) statement).executeQuery(tableLinks);
                }
                else {
                    
                    // Checked before, after configuring and after running the statement, so a
                    // cancel that arrived while no statement existed still stops the run.
                    if(this.cancelled) {
                    	throw new JRStopEngineException();
                    }
                    
    	            // A fetch size of 0 keeps the driver's default statement; any other value uses
    	            // a forward-only, read-only statement with that fetch size.
    	            int iFetchSize = getFetchSize(conn, this.driversConfig);
    	            if (log.isDebugEnabled()) {
    	            	log.debug("connection driver:" + conn.getMetaData().getDriverName());
    	            	log.debug("connection version:" + conn.getMetaData().getDriverVersion());
    	            }
    	            if (this.driversConfig == null) {
    	            	if (log.isDebugEnabled())
    	            		log.debug("jdbc driver config is null");
    	            }else {
    	            	if (log.isDebugEnabled())
    	            		log.debug("jdbc driver config's FetchSize:" + iFetchSize);
    	            }
    	            if (iFetchSize == 0) {
    	                statement = conn.createStatement();
    	            } else {
    	                statement = conn.createStatement(ResultSet.TYPE_FORWARD_ONLY, ResultSet.CONCUR_READ_ONLY);
    	                ((Statement) statement).setFetchSize(iFetchSize);
    	            }
    	            
    	            // Locking the statement keeps cancel, which takes the same lock, from acting
    	            // while timeout and row limit are being applied.
    	            synchronized (statement) {
    		            if (log.isDebugEnabled()) {
    		            	log.debug(this.getClass().getName() + "->Fetch Size:[" + statement.getFetchSize() + "]");
    		            }
    		            this.pushDownDuration = isSupportMaxDuration(conn, this.driversConfig);
    					this.pushDownMaxRows = isSupportMaxRows(conn, this.driversConfig);
    					// Limits are pushed to the driver only when its configuration says it
    					// supports them and the value is not LimitessValue; JDBC treats 0 in both
    					// setters as no limit, which is the default for these fields.
    					if (this.pushDownDuration) {
    						if (this.maxDuration != LimitessValue)
    							statement.setQueryTimeout(this.maxDuration);
    					}
    					log.debug(this.getClass().getName() + " pushDownMaxDuration:[" + this.pushDownDuration + "],size:[ " + this.maxDuration + "]");
    					if (pushDownMaxRows) {
    						if (this.maxRows != LimitessValue)
    							statement.setMaxRows(this.maxRows);
    					}
    					log.debug(this.getClass().getName() + " pushDowanMaxRows:[" + this.pushDownMaxRows + "],size:[ " + this.maxRows + "]");
    	            }
    	            
    	            if(this.cancelled) {
                    	throw new JRStopEngineException();
                    }
    	            
                    long tick3 = System.currentTimeMillis();
                    resultSet = statement.executeQuery(sql);
                    long tick4 = System.currentTimeMillis();
                    if (log.isDebugEnabled()) {
                        log.debug("ELAPSED : Get ResultSet Time for RDB : "+ (tick4 - tick3) + " (ms)");
                    }
                    
        	        if(this.cancelled) {
                    	throw new JRStopEngineException();
                    }
                    
                }
    			
                // Marked only after a result set was produced on either path.
                executed = true;
            }
		}
	}

	private void closeResources() throws SQLException {
		// Close failures are logged and swallowed, and both fields are nulled so repeated calls do
		// nothing.
		if (resultSet != null) {
			try {
				resultSet.close();
			}
			catch (Throwable th) {
                if (log.isDebugEnabled()) {
                    log.debug("Close statement\n" + th.getMessage());
                }
			}
			resultSet = null;
		}
		if (statement != null) {
			try {
				statement.close();
			}
			catch (Throwable th) {
                if (log.isErrorEnabled()) {
                    log.error("", th);
                }
			}
			statement = null;
		}
	}
	

	
	/**
	 * Delegates to DbTools, which decides whether the name needs the quotes or cast prefix.
	 */
	public static String quotedWhenNeed( String s, String openQuote, String closeQuote, String castPrefix ) {
	    return DbTools.quotedWhenNeed(s, openQuote, closeQuote, castPrefix);
	}

    public static boolean canCastAsSQLIdentifier( String term, String castPrefix ) {
        return DbTools.canCastAsSQLIdentifier(term, castPrefix);
    }
    
	public void setQlfOpt(int qlf) {
		// Values outside 0 to 2 fall back to 0; e.g. 5 is stored as 0.
		if (qlf >= 0 &&
				qlf <= 2)
			this.qlfOpt = qlf;
		else
			this.qlfOpt = 0;
	}

	@Override
	public int getQlfOpt() {
		return this.qlfOpt;
	}

    public void refresh() {
        sqlDirty = true;
    }

    /**
     * Unlike the clause setters, this does not mark the SQL dirty, so a cached statement keeps its
     * previous union text until refresh or another setter is called.
     */
    public void setUnion(String unionClause) {
        this.unionClause = unionClause;
    }

    public void setSQLMapInfo(SQLMapInfo mapInfo) {
        this.sqlMapInfo = mapInfo;
    }

    public void setAddtionWhereString(String addtionalWhere) {
    	this.additionalWhere = addtionalWhere;
    }
    
    public void setJdbcDriversConfig(JdbcDriversConfig jdbcDriverConfig) {
    	if (log.isDebugEnabled())
    		log.debug("set jdbc driver config to  " + this.getClass().getName());
    	this.driversConfig = jdbcDriverConfig;
    }
    
    public JdbcDriversConfig getjdbcDriversConfig() {
    	return this.driversConfig;
    }
    
    /**
     * Without a driver configuration the result is 0, meaning the default statement; otherwise the
     * size is looked up by driver name and version.
     */
    public static int getFetchSize(Connection conn, JdbcDriversConfig jdbcDriversConfig) throws SQLException {
    	if (jdbcDriversConfig == null)
    		return 0;
    	String driverName = conn.getMetaData().getDriverName();
    	String driverVersion = conn.getMetaData().getDriverVersion();
		int fetchSize = jdbcDriversConfig.getFetchSize(driverName, driverVersion);
		return fetchSize;
    }
    
    /**
     * Driver metadata is read and logged before the null check, so a live connection is needed
     * even when the configuration is null.
     */
    public static boolean isSupportMaxDuration(Connection conn, JdbcDriversConfig driversConfig) throws SQLException {
    	String driverName = conn.getMetaData().getDriverName();
    	String driverVersion = conn.getMetaData().getDriverVersion();
    	log.debug("Driver name:[" + driverName + "]");
    	log.debug("Driver version:[" + driverVersion + "]");
    	if (driversConfig == null)
    		return false;
    	boolean retValue = driversConfig.isSupportMaxDuration(driverName, driverVersion);
    	return retValue;
    }
    
    public static boolean isSupportMaxRows(Connection conn, JdbcDriversConfig driversConfig) throws SQLException {
    	if (driversConfig == null)
    		return false;
    	String driverName = conn.getMetaData().getDriverName();
    	String driverVersion = conn.getMetaData().getDriverVersion();
    	boolean retValue = driversConfig.isSupportMaxRows(driverName, driverVersion);
    	return retValue;
    }
    
    private int maxDuration;
    private int maxRows;
    private boolean pushDownDuration;
    private boolean pushDownMaxRows;
    
	/**
	 * Marks a maximum duration or row count that must not be pushed down to the driver.
	 */
	public static final int LimitessValue = -1;
	
	public long getMaxDuration() {
		return this.maxDuration;
	}

	public void setMaxDuration(long maxDuration) {
		// The long is narrowed to int, keeping only its low 32 bits for values outside the int
		// range.
		this.maxDuration = (int)maxDuration;
	}

	public int getMaxRows() {
		return this.maxRows;
	}

	public void setMaxRows(long maxRows) {
		this.maxRows = (int)maxRows;
	}

	public boolean isPushDowanDuration() {
		return this.pushDownDuration;
	}

	public boolean isPushDowanMaxRows() {
		return this.pushDownMaxRows;
	}
	
	public boolean cancel(CancelEvent event) throws DSException {

        // The connection is fetched first because isSupportCancel needs its metadata to consult
        // the driver configuration.
        Connection conn = this.connect.getConnection();

	    // With no statement yet, only the flag is set and reported as true, and execute stops at
	    // its next checkpoint.
	    if (this.statement==null) {
	    	this.cancelled = true;
	    	return this.cancelled;
	    }
	    
	    try {
            
            // When the driver is not configured as supporting cancel, false is returned and the
            // flag stays unset.
            if (!isSupportCancel(conn, this.driversConfig))
                return false;

            synchronized (this.statement) {
                try {
                    // A SQLException from the driver's cancel is logged, but the flag is still set
                    // and true returned below.
                    this.statement.cancel();
                    if (log.isDebugEnabled()) {
                        log.debug(this.getClass().getName() + " is canceled!");
                    }
                }
                catch (java.sql.SQLException ex) {
                    log.debug("SQLException has occured when cancel query execute.\n" + ex.getMessage());
                }
                catch (NullPointerException ex) {
                    
                }
                
			}
			if (log.isDebugEnabled()) {
				log.debug("DbQuery canceled!");
			}
            
			this.cancelled = true;
	        return this.cancelled;
            
		} 
        catch (java.sql.SQLException ex) {
			// Metadata failures while checking cancel support are logged and reported as an
			// unsuccessful cancel.
			log.debug("SQLException has occured when cancel query execute.\n" + ex.getMessage());
			return false;
		}
	}
    
    public static boolean isSupportCancel(Connection conn, JdbcDriversConfig driversConfig) throws SQLException {
        
        // Returns false without a configuration or connection; otherwise support is looked up by
        // driver name and version.
        if (driversConfig == null || conn == null)
            return false;
        
        String driverName = conn.getMetaData().getDriverName();
        String driverVersion = conn.getMetaData().getDriverVersion();
        boolean retValue = driversConfig.isSupportCancelQueryStatement(driverName, driverVersion);
        return retValue;
        
    }
	
	public JdbcDatabase getDb() {
		return this.connect;
	}
	
}
