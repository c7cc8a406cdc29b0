/*
 * Keeps a table of references between named, typed objects in an embedded HSQLDB database whose
 * files sit at catalogPath + catalogName + "_ref". Each row holds a datasource, a source name and
 * type, a target name and type, and a ReferCount of how many times that relation was added. The
 * persistent Reference table is only rewritten by saveCatalog. Edits and queries work on the
 * Catalog_TempTable copy that init loads, except rows whose source type is 11: addReference and
 * delReference first copy these into Report_TempTable and track them by name in reportNames, so
 * each report can be saved or dropped on its own. Queries union the report table with the catalog
 * rows not owned by an open report. All SQL runs over one connection with auto-commit off and one
 * shared Statement, so each write method commits itself. The expected order is construct, edit and
 * query, save, then exit, which drops the temporary tables and shuts the database down.
 */
package jet.util;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.Vector;

/**
 * <p>
 * Title: CrossRefManager
 * </p>
 * <p>
 * Description: This class provide a program interface to save and acess the
 * reference ralationshipe between business objects.
 * </p>
 */

public class CrossRefManager extends ReferRelationConstants {

	/**
	 * Persistent relation table: the first constructor recreates it empty, init copies it into the
	 * catalog temp table, and saveCatalog overwrites it from there.
	 */
	public static final String	REFER_TABLE				= "Reference";
	/**
	 * Persists the monitored type IDs with their descriptions; written by logRefInfos and read
	 * back by getOriReferInfos, like the datasource table below.
	 */
	public static final String	TYPE_TABLE				= "RefType";
	public static final String	DATASOURCE_TABLE		= "RefDataSource";
	/**
	 * Working copy of the Reference table that edits and queries use until saveCatalog writes it
	 * back.
	 */
	public static final String	CATALOG_TMP_TABLE		= "Catalog_TempTable";
	/**
	 * Holds the rows of reports (source type 11) opened for editing; while a report's name is in
	 * reportNames, its rows here replace its catalog rows in every query.
	 */
	public static final String	REPORT_TMP_TABLE		= "Report_TempTable";
	public static final String	REF_SUFFIX				= "_ref";
	/**
	 * Matches the script file name of a dataset, e.g. "/cat/" + "Sales" + this gives
	 * "/cat/Sales_ref.script", one of the files deleteDatabase removes for that dataset ID.
	 */
	public static final String DATABASE_SYMBOL_SUFFIX = REF_SUFFIX +".script"; 


	/**
	 * Base path for the database files, the JDBC URL and the debug log; setDataSetID must fill it
	 * before connect or setDebug run.
	 */
	String						dataSetID				= null;
	/**
	 * Monitored datasource names as Strings; isMonitored matches them with equals, and
	 * addDataSource and delDataSource edit this vector in place.
	 */
	Vector						dataSources				= null;
	/**
	 * Monitored types stored as Integer objects, so isMonitored's indexOf only matches when it is
	 * given a boxed Integer.
	 */
	Vector						referTypes				= null;
	/**
	 * Names of reports whose rows have been copied into REPORT_TMP_TABLE; entries carry no
	 * datasource, and the query methods exclude catalog rows by name alone.
	 */
	Vector						reportNames				= new Vector( );

	//
	// enable/disable a debug stream to .log file
	boolean						debugEnabled			= false;
	/**
	 * Opened by setDebug; writeDebug writes nothing while it is null.
	 */
	FileOutputStream			debugStream				= null;

	/**
	 * JDBC connection to the embedded HSQLDB database
	 */
	protected transient Connection			connection = null;
	
	/** provide a SQL statement channel for sql executor */
	Statement statement = null;
	
	/**
	 * hardcode configration settings follows, use switch to on-off them and
	 * useful for release and develop
	 */
	// print a stack trace on every call
	static boolean				traceCalls				= false;

	// print the executed SQL to the console
	static boolean				printSql				= false;

	/**
	 * fowling methods define our supported external functionality
	 */

	// initial interface
	/**
	 * <p>
	 * Deletes any existing database of the catalog and creates the reference,
	 * type and datasource tables for the datasources and types that client
	 * specified
	 * </p>
	 * <p/>
	 * 
	 * @param catalogName
	 * @param catalogPath
	 * @param dataSourceVec
	 *        list of datasources from which code will process
	 * @param referTypeVec
	 *        list of reference types
	 * @throws CrossRefException
	 * @see CrossRefException
	 */
	public CrossRefManager ( String catalogName, String catalogPath,
			Vector dataSourceVec, Vector referTypeVec ) throws CrossRefException {
		// When traceCalls is set, each method prints its current call stack to standard error by
		// printing a freshly created exception; nothing is thrown.
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		// printSql also gates these progress banners and the console reports of debug-file IO
		// failures.
		if(printSql)
			System.out.println("Begine create CrossRefManager!###################");
			
		String description = "CrossRefManager initial : ( catalogName = "
				+ catalogName + " ; catalogPath = " + catalogPath
				+ " ; dataSourceVec = " + dataSourceVec + " ; referTypeVec = "
				+ referTypeVec + ")";

		// dataSetID has to be set before deleteDatabase and connect, because both derive file
		// names from it; deleting the files first makes connect open a brand-new, empty database.
		this.setDataSetID( catalogName, catalogPath );
		deleteDatabase( this.dataSetID );

		// A new object has no connection yet, so this branch always connects here.
		if ( !isConnected( ) ) {
			connect( );
		}
			
		// The caller's vectors are kept by reference, so later addType or addDataSource calls also
		// change the caller's lists; types must be Integer objects for isMonitored to match them.
		dataSources = dataSourceVec;
		referTypes = referTypeVec;

		// The Reference table starts empty and gets no indexes; only the temporary tables are
		// indexed, in init.
		createCrossRefTable(REFER_TABLE);
		// The type and datasource tables are only created here; they stay empty until saveCatalog
		// calls logRefInfos.
		createRefTables( );

		// The Reference table has just been created, so init loads nothing into the catalog temp
		// table.
		init( );
		
		if(printSql)
			System.out.println("End create CrossRefManager!###################");
			
	}

	/**
	 * <p/>
	 * API to instance a cross refer manager on an existing database, reading
	 * the monitored types and datasources from it
	 * </p>
	 * 
	 * @param catalogName
	 * @param catalogPath
	 * @throws CrossRefException
	 * @see CrossRefException
	 */
	public CrossRefManager ( String catalogName, String catalogPath )
			throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		if(printSql)
			System.out.println("Begine create CrossRefManager!###################");
		
		String description = "CrossRefManager initial : ( catalogName = "
				+ catalogName + " ; catalogPath = " + catalogPath + " )";

		// Unlike the other constructor, the existing database files are kept and reopened.
		this.setDataSetID( catalogName, catalogPath );

		if ( !isConnected( ) ) {
			connect( );
		}

		// Fills referTypes and dataSources from the RefType and RefDataSource tables; this must
		// run before any call that reaches isMonitored, which reads both vectors.
		getOriReferInfos( );

		init( );
		
		if(printSql)
			System.out.println("End create CrossRefManager!###################");
	}

	/**
	 * Rebuilds both temporary tables: the catalog temp table is recreated, filled with every
	 * Reference row and then indexed, while the report temp table is recreated empty and indexed.
	 * The unique index on the catalog temp table is built over the copied rows in one step after
	 * the copy, not checked row by row during it.
	 */
	void init ( ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		// init tmptable
		createCrossRefTable( CATALOG_TMP_TABLE );
		copyData( REFER_TABLE, CATALOG_TMP_TABLE, null );
		createCrossRefTableIdx( CATALOG_TMP_TABLE );
		
		createCrossRefTable( REPORT_TMP_TABLE );
		createCrossRefTableIdx( REPORT_TMP_TABLE );
	}

	/**
	 * Drops and recreates a relation table with the six-column layout shared by Reference and both
	 * temporary tables; copyData's SELECT * relies on all of them having this same column order.
	 * CACHED asks HSQLDB to keep the rows on disk rather than wholly in memory, and the quoted
	 * name keeps its case exactly.
	 */
	public void createCrossRefTable ( String tableStr ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String tableName = tableStr;

		String crossCrossRefTableSQL = "CREATE CACHED TABLE "
				+ "\""
				+ tableName
				+ "\" "
				+ "( "
				+ "DataSource VARCHAR NOT NULL, "
				+ "FromObjName VARCHAR NOT NULL, "
				+ "FromObjType INT  NOT NULL, "
				+ "ToObjName VARCHAR NOT NULL, "
				+ "ToObjType INT NOT NULL, " 
				+ "ReferCount INT NOT NULL) ";

		String description = "createCrossRefTable: " + tableName;

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if ( debugEnabled ) {
				writeDebug( "create table ..... " + "\n" );
				writeDebug( "SQL ==> " + crossCrossRefTableSQL + " " + "\n" );
			}

			// A failure of the preliminary drop is ignored; a failing CREATE below still throws a
			// CrossRefException.
			try {
				if(printSql)
					System.out.println("createCrossRefTable SQL:" + "[" + "DROP TABLE " + "\""
						+ tableName + "\" " + "IF EXISTS" + "]");
				statement.executeUpdate( "DROP TABLE " + "\"" + tableName
						+ "\" " + "IF EXISTS " );
			} catch ( SQLException e ) {
			}
			
			if(printSql)
				System.out.println("createCrossRefTable SQL" + "[" + crossCrossRefTableSQL + "]");
			// DDL only; no commit is issued here.
			statement.executeUpdate( crossCrossRefTableSQL );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}

	}

	/**
	 * Adds two indexes named after the table, e.g. "Catalog_TempTable_Index" and
	 * "Catalog_TempTable_UIndex". The plain index covers lookups by datasource and target. The
	 * unique index over the five key columns makes a second insert of the same relation fail;
	 * addReference and importReferences catch that failure (error code -9) and raise ReferCount
	 * instead of adding a second row.
	 */
	public void createCrossRefTableIdx ( String tableStr ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String tableName = tableStr;

		String indexSQL = "CREATE INDEX " + "\"" + tableName + "_Index\" "
				+ "ON " + "\"" + tableName + "\" "
				+ "(DataSource, ToObjName, ToObjType)";

		String uniqueIndexSQL = "CREATE UNIQUE INDEX " + "\"" + tableName
				+ "_UIndex\" " + "ON " + "\"" + tableName + "\" "
				+ "(DataSource, FromObjName, FromObjType, "
				+ "ToObjName, ToObjType)";

		String description = "createCrossRefTableIdx: " + "\"" + tableName
				+ "_Index\"" + " And " + "\"" + tableName + "_UIndex\" ";

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if ( debugEnabled ) {
				writeDebug( "create index ..... " + "\n" );
				writeDebug( "SQL ==> " + indexSQL + " " + "\n" );
				writeDebug( "SQL ==> " + uniqueIndexSQL + " " + "\n" );
			}
			
			if(printSql)
				System.out.println("createCrossRefTableIdx SQL" + "[" + indexSQL + "]");
			statement.executeUpdate( indexSQL );
			
			if(printSql)
				System.out.println("createCrossRefTableIdx SQL" + "[" + uniqueIndexSQL + "]");
			statement.executeUpdate( uniqueIndexSQL );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}

	}

	/**
	 * IF EXISTS makes dropping a missing table a no-op; any other failure is wrapped in a
	 * CrossRefException.
	 */
	public void dropTable ( String tableStr ) throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		String tableName = tableStr;

		String dropTableSQL = "DROP TABLE " + "\"" + tableName + "\" "
				+ "IF EXISTS ";

		String description = "dropTable: " + tableName;

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if ( debugEnabled ) {
				writeDebug( "drop table ..... " + "\n" );
				writeDebug( "SQL ==> " + dropTableSQL + " " + "\n" );
			}
			
			if(printSql)
				System.out.println("dropTable SQL" + "[" + dropTableSQL + "]");
			statement.executeUpdate( dropTableSQL );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}

	}

	/**
	 * Appends whereClause verbatim, so it must begin with "WHERE" and any quoted values in it must
	 * already have passed through escapeSql; a null or blank clause copies every row. SELECT *
	 * requires both tables to have the same column order. The copy is committed at once.
	 */
	public void copyData ( String fromTable, String toTable,
			String whereClause ) throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		String copyDataSQL = "INSERT INTO " + "\"" + toTable + "\" " + "SELECT "
				+ "* FROM " + "\"" + fromTable + "\" ";

		if ( ( whereClause != null ) && ( whereClause.trim( ).length( ) > 0 ) ) {
			copyDataSQL += whereClause;
		}

		String description = "copyData: from table : " + fromTable
				+ ", to table : " + toTable + ", where cause : " + whereClause
				+ " )";

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if ( debugEnabled ) {
				writeDebug( "----- Copy Data ..... " + "\n" );
				writeDebug( "SQL ==> " + copyDataSQL + " " + "\n" );
			}
			
			if(printSql)
				System.out.println("copyData SQL" + "[" + copyDataSQL + "]");
			statement.executeUpdate( copyDataSQL );
			connection.commit( );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}
	}

	/**
	 * Deletes rows and commits; whereClause is appended as given, so it must start with "WHERE",
	 * and a null or blank clause empties the whole table.
	 */
	public void deleteData ( String tableStr, String whereClause )
			throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		String table = tableStr;
		String deleteSQL = "DELETE FROM " + "\"" + table + "\" ";
		if ( ( whereClause != null ) && ( whereClause.trim( ).length( ) > 0 ) ) {
			deleteSQL += whereClause;
		}

		String description = "delTable: " + table + ", where " + whereClause;

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if ( debugEnabled ) {
				writeDebug( "----- Delete Table ..... " + "\n" );
				writeDebug( "SQL ==> " + deleteSQL + " " + "\n" );
			}
			
			if(printSql)
				System.out.println("deleteData SQL" + "[" + deleteSQL + "]");
			statement.executeUpdate( deleteSQL );
			connection.commit( );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}
	}

	/**
	 * setCause and whereCause are joined with nothing between them, so one of them must supply the
	 * space, as in "SET ReferCount = ReferCount + 1 " followed by "WHERE ..."; each part is left
	 * out when null or blank. The update is committed at once, which also commits any earlier
	 * uncommitted work on the shared connection.
	 */
	public void updateData ( String table, String setCause, String whereCause )
			throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String updateSQL = "UPDATE " + "\"" + table + "\" ";
		if ( ( setCause != null ) && ( setCause.trim( ).length( ) > 0 ) ) {
			updateSQL += setCause;
		}

		if ( ( whereCause != null ) && ( whereCause.trim( ).length( ) > 0 ) ) {
			updateSQL += whereCause;
		}

		String description = "updateData : " + table + "( setCause = "
				+ setCause + ", whereCause = " + whereCause + " )";

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if ( debugEnabled ) {
				writeDebug( "\n" + "****************** Update Reference ..... "
						+ "\n" );
				writeDebug( "SQL ==> " + updateSQL + " " + "\n" );
			}
			
			if(printSql)
				System.out.println("updateData SQL" + "[" + updateSQL + "]");
			statement.executeUpdate( updateSQL );
			connection.commit( );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}
	}

	/**
	 * Bulk-loads ReferRelation objects into the catalog temp table with one prepared insert, each
	 * new row starting at ReferCount 1. A relation whose datasource or either type is not
	 * monitored is skipped without error. A duplicate key becomes a ReferCount increment, so a
	 * relation that appears three times in infos ends as one row with ReferCount 3. Rows always go
	 * to the catalog temp table, even for type 11 sources, and reportNames is not touched.
	 */
	public void importReferences ( Vector infos ) throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}		
		
		String tableName = CATALOG_TMP_TABLE;

		String addrefResourceSQL = "INSERT INTO " + "\"" + tableName
				+ "\" " + "(DataSource, FromObjName, FromObjType, "
				+ "ToObjName, ToObjType, ReferCount) "
				+ "VALUES (?, ?, ?, ?, ?, 1)";

		String description = "addRefResources ";

		ReferRelation info;

		PreparedStatement ps = null;

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if(printSql)
				System.out.println("importReferences SQL" + "[" + addrefResourceSQL + "]");
			// The prepared statement is separate from the shared statement, so the increments that
			// updateData runs inside the loop do not disturb it.
			ps = connection.prepareStatement( addrefResourceSQL );

			if ( debugEnabled ) {
				writeDebug( "\n" + "****************** Add Refer Resources..... " + "\n" );
			}

			for ( int i = 0; i < infos.size( ); i++ ) {
				info = ( ReferRelation ) infos.elementAt( i );

				String des = description + ": " + "dataSource = " + info.dataSource
						+ ", " + info.fromObj + "[" + refTypeDesc( info.fromType )
						+ "]" + " => " 
						+ info.toObj + "[" + refTypeDesc( info.toType )
						+ "]";

				// The check throws only to reach the catch below, which turns an unmonitored
				// relation into a plain skip.
				try {
					if(!isMonitored( info.dataSource, new Integer(info.fromType)) ||
							!isMonitored( info.dataSource, new Integer(info.toType)))
								throw new CrossRefException( "Exception ON " + des
							+ " \n " + "ErrorMessage = "
							+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );
				} catch ( CrossRefException ce ) {
					// here exception has been ignored,
					// but needlessly to insert clause
					continue;
				}

				if(printSql)
					System.out.println("importReferences SQL Parameter" + "[1=" + info.dataSource + "]");
				ps.setString( 1, info.dataSource );
				if(printSql)
					System.out.println("importReferences SQL Parameter" + "[2=" + info.fromObj + "]");
				ps.setString( 2, info.fromObj );
				if(printSql)
					System.out.println("importReferences SQL Parameter" + "[3=" + info.fromType + "]");
				ps.setInt( 3, info.fromType );
				if(printSql)
					System.out.println("importReferences SQL Parameter" + "[4=" + info.toObj + "]");
				ps.setString( 4, info.toObj );
				if(printSql)
					System.out.println("importReferences SQL Parameter" + "[5=" + info.toType + "]");
				ps.setInt( 5, info.toType );
				
				if(printSql)
					System.out.println("******************************************************************");
				
				// Every SQLException from the insert is caught here; only code -9 leads to an
				// increment, and after any other insert error the relation is left out and the
				// loop goes on.
				try {
					ps.executeUpdate( );
				} catch ( SQLException e ) {
					// updateData commits at once, so every row inserted earlier in this loop is
					// committed along with the increment.
					if ( e.getErrorCode( ) == -9 ) // errorcode -9 unique index
													// violation.
						updateData( tableName, "SET ReferCount = ReferCount + 1 ", 
								"WHERE DataSource = '" + escapeSql( info.dataSource ) + "' AND " + 
								"FromObjName = '" + escapeSql( info.fromObj ) + "' AND " +
								"FromObjType = " + info.fromType + " AND " + 
								"ToObjName = '" + escapeSql( info.toObj ) + "' AND " +
								"ToObjType = " + info.toType );
				}

				if ( debugEnabled ) {
					writeDebug( des + "\n" );
					writeDebug( " ==> parameter = ( " + info.fromObj + ", "
							+ info.fromType + ", " + info.toObj + ", "
							+ info.toType + ") " + "datasource = "
							+ info.dataSource + " " + "\n" );
				}
			}
			// Commits the inserts made since the last increment.
			connection.commit( );
			ps.close( );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}
	}

	/**
	 * Records one more use of a relation and throws a CrossRefException when the datasource or
	 * either type is not monitored.
	 */
	public void addReference ( String fromObj, int fromType, String toObj,
			int toType, String dataSource ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String description = "addReference: dataSource = " + dataSource
				+ " ( " + fromObj + "[" + refTypeDesc( fromType ) + "]"
				+ " => " + toObj + "[" + refTypeDesc( toType ) + "]"
				+ " )";

		
		if(!isMonitored(dataSource, new Integer(fromType)) ||
				!isMonitored(dataSource, new Integer(toType)))
					throw new CrossRefException( "Exception ON " + description
				+ " \n " + "ErrorMessage = "
				+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );

		String strTabName = null;

		// references of a report go to the report temp table
		if ( fromType == 11 ) {
			strTabName = REPORT_TMP_TABLE;

			// On the first edit of a report, its existing rows for this datasource are copied from
			// the catalog temp table into the report temp table, so this edit and later ones act
			// on that copy; the indexOf check looks at the name alone.
			if(reportNames.indexOf( fromObj ) < 0){ // not found

				copyData(CATALOG_TMP_TABLE, REPORT_TMP_TABLE,  "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' "
						+ "AND FromObjName = " + "\'" + escapeSql( fromObj ) + "\' AND FromObjType = " + fromType );
				reportNames.addElement( fromObj );
			}
		} else {
			strTabName = CATALOG_TMP_TABLE;
		}

		// Values are embedded as SQL literals; escapeSql doubles single quotes so a name such as
		// O'Neil stays inside its string literal.
		String insertSQL = "INSERT INTO " + "\"" + strTabName + "\" "
				+ "(DataSource, FromObjName, FromObjType, "
				+ "ToObjName, ToObjType, ReferCount) "
				+ "VALUES ( " + "'" + escapeSql( dataSource ) + "', " + "'" + escapeSql( fromObj )
				+ "', " + fromType + ", " + "'" + escapeSql( toObj ) + "', " + toType + ", "
				+ 1 + " )";

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if ( debugEnabled ) {
				writeDebug( "\n" + "****************** Insert Reference ..... "
						+ "\n" );
				writeDebug( description + "\n" );
				writeDebug( "SQL ==> " + insertSQL + " " + "\n" );
			}

			// Example: adding A->B when a row A->B with ReferCount 2 exists breaks the unique
			// index with -9, and the count rises to 3. Any other insert error is swallowed here.
			try {
				if(printSql)
					System.out.println("addReference SQL" + "[" + insertSQL + "]");
				statement.executeUpdate( insertSQL );
			} catch ( SQLException e ) {
				if ( e.getErrorCode( ) == -9 ) // errorcode -9 unique index
												// violation.
					updateData( strTabName, "SET ReferCount = ReferCount + 1 ", 
							"WHERE DataSource = '" + escapeSql( dataSource ) + "' AND " + 
							"FromObjName = '" + escapeSql( fromObj ) + "' AND " + "FromObjType = " + fromType + " AND " + 
							"ToObjName = '" + escapeSql( toObj ) + "' AND " + "ToObjType = " + toType ); 
			}

			connection.commit( );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}

	}

	/**
	 * Removes one use of a relation. With ReferCount 3 the row drops to 2; with 1 the row is
	 * deleted; when no row exists, count stays 0, nothing changes and no error is raised. As in
	 * addReference, a report source first has its rows copied into the report temp table.
	 */
	public void delReference ( String fromObj, int fromType, String toObj,
			int toType, String dataSource ) throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		String description = "delReference : dataSource = " + dataSource
				+ "( " + fromObj + "[" + refTypeDesc( fromType ) + "]" + " => "
				+ toObj + "[" + refTypeDesc( toType ) + "]" + " )";
		
		if(!isMonitored(dataSource, new Integer(fromType)) ||
				!isMonitored(dataSource, new Integer(toType)))
					throw new CrossRefException( "Exception ON " + description
				+ " \n " + "ErrorMessage = "
				+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );

		String strTabName = null;

		// delete report
		if ( fromType == 11 ) {
			strTabName = REPORT_TMP_TABLE;

			if(reportNames.indexOf( fromObj ) < 0){ // not found
				copyData( CATALOG_TMP_TABLE, REPORT_TMP_TABLE,
								"WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' "
								+ "AND FromObjName = " + "\'" + escapeSql( fromObj ) + "\' "
								+ "AND FromObjType = " + 11 );
				reportNames.addElement( fromObj );
			}
		} else {
			strTabName = CATALOG_TMP_TABLE;
		}

		// The three statements share one WHERE clause built from the full five-column key, so they
		// reach the single row the unique index allows.
		String querySQL = "SELECT ReferCount FROM " 
				+ "\"" + strTabName + "\" "+ "WHERE DataSource = " + "'"
				+ escapeSql( dataSource ) + "' " + "AND FromObjName = " + "'" + escapeSql( fromObj ) + "'"
				+ " AND FromObjType = " + fromType + " " + "AND ToObjName = "
				+ "'" + escapeSql( toObj ) + "'" + " AND ToObjType = " + toType;

		String deleteSQL = "DELETE FROM " + "\"" + strTabName + "\" "
				+ "WHERE DataSource = " + "'" + escapeSql( dataSource ) + "' "
				+ "AND FromObjName = " + "'" + escapeSql( fromObj ) + "'"
				+ " AND FromObjType = " + fromType + " " + "AND ToObjName = "
				+ "'" + escapeSql( toObj ) + "'" + " AND ToObjType = " + toType;

		String updateSQL = "UPDATE " + "\"" + strTabName + "\" "
				+ "SET ReferCount = ReferCount - 1 " + "WHERE DataSource = "
				+ "'" + escapeSql( dataSource ) + "' " + "AND FromObjName = " + "'"
				+ escapeSql( fromObj ) + "'" + " AND FromObjType = " + fromType + " "
				+ "AND ToObjName = " + "'" + escapeSql( toObj ) + "'" + " AND ToObjType = "
				+ toType;
		ResultSet rs = null;
		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if ( debugEnabled ) {
				writeDebug( "\n" + "****************** Delete Reference ..... "
						+ "\n" );
				writeDebug( description + "\n" );
				writeDebug( "SQL ==> " + deleteSQL + " " + "\n" );
			}

			int count = 0;
			
			if(printSql)
				System.out.println("delReference SQL" + "[" + querySQL + "]");
			// The count is read first to choose between decrement and delete, so no stored row is
			// ever left with ReferCount 0.
			rs = statement.executeQuery( querySQL );
			if ( rs.next( ) ) {
				count = rs.getInt( 1 );
			}

			if ( count > 1 ) {
				if(printSql)
					System.out.println("delReference SQL" + "[" + updateSQL + "]");
				statement.executeUpdate( updateSQL );
			} else if ( count == 1 ) {
				if(printSql)
					System.out.println("delReference SQL" + "[" + deleteSQL + "]");
				statement.executeUpdate( deleteSQL );
			}
			connection.commit( );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );
		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		} finally {
			// Closes the result set after success or failure; close errors are ignored.
			try {
				if ( rs != null ) {
					rs.close( );
					rs = null;
				}
			} catch ( SQLException e ) {
			}

		}
	}

	/**
	 * Renames an object where it appears as a source, then where it appears as a target, in both
	 * temporary tables and across all datasources; the datasource argument only feeds the
	 * monitored check. Each of the four updates commits on its own, so if a later one fails on the
	 * unique index, the earlier ones stay applied.
	 */
	public void alterObjName ( String oldName, int type, String newName,
			String dataSource ) throws CrossRefException {
	
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String description = "alterObjName : dataSource = " + dataSource
				+ " ( " + "oldName = " + oldName + ", " + "objType = " + type + ", "
				+ "newName = " + newName + " )";
		
		if(!isMonitored(dataSource, new Integer(type)))
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = "
					+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );
		
		
		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** Rename Object ......" + "\n" );
			writeDebug( description + "\n" );
		}

		// setCause ends with a space so that updateData can append the WHERE clause directly.
		String setCause = "SET FromObjName = " + "'" + escapeSql( newName ) + "' ";

		String whereCause = "WHERE FromObjName = " + "\'" + escapeSql( oldName ) + "\'" + " AND FromObjType = "
				+ type;

		updateData( CATALOG_TMP_TABLE, setCause, whereCause );
		updateData( REPORT_TMP_TABLE, setCause, whereCause );

		setCause = "SET ToObjName = " + "'" + escapeSql( newName ) + "\'" + " ";

		whereCause = "WHERE ToObjName = " + "\'" + escapeSql( oldName ) + "\'" + " AND ToObjType = " + type;

		updateData( CATALOG_TMP_TABLE, setCause, whereCause );
		updateData( REPORT_TMP_TABLE, setCause, whereCause );

	}

	/**
	 * Deletes every relation in which the object is source or target within that datasource, in
	 * both temporary tables; ReferCount is ignored, so all uses go at once.
	 */
	public void delObject ( String objectName, int type, String dataSource )
			throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String description = "delObject : dataSource = " + dataSource
				+ "( " + "objName = " + objectName + ", " + "objType = " + type
				+ " )";

		if(!isMonitored(dataSource, new Integer(type)))
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = "
					+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );
		
		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** Delete Object ......" + "\n" );
			writeDebug( description + "\n" );
		}

		// The parentheses keep the OR inside the datasource filter; without them, rows of other
		// datasources that merely match the target side would be deleted too.
		String whereCause = "WHERE DataSource = " + "'" + escapeSql( dataSource ) + "'"
				+ " AND "
				+ "((FromObjName = " + "\'" + escapeSql( objectName ) + "\'"
				+ " AND FromObjType = " + type + ")" + " OR"
				+ " (ToObjName = " + "\'" + escapeSql( objectName ) + "\'"
				+ " AND ToObjType = " + type + "))";

		deleteData( CATALOG_TMP_TABLE, whereCause );
		deleteData( REPORT_TMP_TABLE, whereCause );

	}

	/**
	 * Empties both working tables and forgets every open report; the Reference table is unchanged
	 * until the next saveCatalog, which would then write back the now empty catalog table.
	 */
	public void clearup ( ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** DataBase ClearUp begin ..."
					+ "\n" );
		}

		deleteData( CATALOG_TMP_TABLE, null );
		deleteData( REPORT_TMP_TABLE, null );
		reportNames.removeAllElements( );

		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** DataBase ClearUp end!"
					+ "\n" );
		}
	}

	// type
	public void addType ( int type ) {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String description = "addType : ( objType = " + refTypeDesc( type ) + " )";

		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** Add Type ......" + "\n" );
			writeDebug( description + "\n" );
		}

		// Only the in-memory list changes; the RefType table catches up when saveCatalog calls
		// logRefInfos. Adding a type twice stores it twice, and one delType then removes a single
		// copy.
		referTypes.addElement( new Integer( type ) );
	}

	// type
	public void delType ( int type ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String description = "delType : ( objType = " + refTypeDesc( type ) + " )";

		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** Delete Type ......" + "\n" );
			writeDebug( description + "\n" );
		}

		// delete all refer related data
		if(!isMonitored(null, new Integer(type)))
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = "
					+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );
		// removeElement drops only the first equal Integer; every relation that touches the type
		// is then deleted from both temporary tables across all datasources.
		referTypes.removeElement( new Integer(type) );

		String whereCause = "WHERE " + "FromObjType = " + type + " OR " + "ToObjType = " + type;

		deleteData( CATALOG_TMP_TABLE, whereCause );
		deleteData( REPORT_TMP_TABLE, whereCause );

		// Removing the report type has just deleted every report row, so all open reports are
		// forgotten as well.
		if ( type == 11 ) {
			reportNames.removeAllElements( );
		}
	}

	// datasource
	public void addDataSource ( String dataSource ) {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String description = "addDataSource : ( dataSource = " + dataSource + " )";
		
		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** Add DataSource ......" + "\n" );
			writeDebug( description + "\n" );
		}

		// As with addType, only the list changes; it is persisted on the next saveCatalog.
		dataSources.addElement( dataSource );
	}

	// datasource
	public void delDataSource ( String dataSource ) throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		String description = "delDataSource : ( dataSource = " + dataSource
				+ " )";

		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** Delete DataSource ......" + "\n" );
			writeDebug( description + "\n" );
		}

		// delete all refer related data
		if(!isMonitored(dataSource, null))
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = "
					+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );
		
		// Passing a null type to isMonitored checked the datasource alone; once the name leaves
		// the list, all of its rows in both temporary tables are deleted.
		dataSources.removeElement( dataSource );

		String whereCause = "WHERE Datasource = " + "\'" + escapeSql( dataSource ) + "\' ";

		deleteData( CATALOG_TMP_TABLE, whereCause );
		deleteData( REPORT_TMP_TABLE, whereCause );
	}

	// request interface
	public Vector getReferredByObject ( String toObj, int toObjType,
			 String dataSource ) throws CrossRefException {

		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		String description = "getReferredByObject : dataSource = "
				+ dataSource + "( toObj = " + toObj + ", toObjType = "
				+ toObjType + " )";

		if(!isMonitored(dataSource, new Integer(toObjType)))
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = "
					+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );
		
		String strRepName = REPORT_TMP_TABLE;
		String strRefName = CATALOG_TMP_TABLE;

		String excuteSQL = "" + "";
		String tempPattern = "" + "";
		// tempPattern becomes a comma-separated list of quoted, escaped open report names, e.g.
		// 'R1' , 'R2' , for the NOT IN filter.
		for ( int i = 0; i < reportNames.size( ); i++ ) {
			if ( i == 0 ) {
				tempPattern = "\'" + escapeSql( ( String ) reportNames.elementAt( i ) ) + "\' ";
			} else {
				tempPattern = tempPattern + ", " + "\'"
						+ escapeSql( ( String ) reportNames.elementAt( i ) ) + "\' ";
			}
		}
		
		// With reports open, sources come from the report temp table plus the catalog rows whose
		// source is not an open report: a catalog row stays when its source name is outside the
		// list or its type is not 11. Example: with R1 open, a catalog row R1[11]->T is hidden and
		// the edited copy in the report table is used, while Q[5]->T still comes from the catalog.
		// UNION also removes duplicate name/type pairs across the two halves.
		if ( reportNames.size( ) > 0 ) {
			excuteSQL = "SELECT FromObjName, FromObjType FROM "
					+ "\"" + strRepName + "\" "
					+ "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' AND ToObjName = " + "\'"
					+ escapeSql( toObj ) + "\' AND ToObjType = " + toObjType + " UNION "
					+ "SELECT FromObjName, FromObjType FROM " 
					+ "\"" + strRefName + "\" "
					+ "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' AND ToObjName = " + "\'"
					+ escapeSql( toObj ) + "\' AND ToObjType = " + toObjType 
					+ " AND " + "( " + "FromObjName " + "NOT IN " + "(" + tempPattern + ")"
					+ " OR " + "FromObjType <> " + 11 + " )"
					+ " ";
		} else {
			// With no open reports, the catalog table alone answers; its unique key makes each
			// source name/type pair appear once for a fixed target.
			excuteSQL = "SELECT FromObjName, FromObjType FROM " 
					+ "\"" + strRefName + "\" "
					+ "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' AND ToObjName = " + "\'"
					+ escapeSql( toObj ) + "\' AND ToObjType = " + toObjType;
		}

		// order by property display
		excuteSQL = excuteSQL + " ORDER BY FromObjType, FromObjName";

		ResultSet rs = null;
		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			ReferObject temp;
			Vector vec = new Vector( );
			
			if(printSql)
				System.out.println("getReferredByObject SQL" + "[" + excuteSQL + "]");
			rs = statement.executeQuery( excuteSQL );
			// Each row becomes a ReferObject of name and type; an empty result gives an empty
			// Vector, never null.
			while ( rs.next( ) ) {
				String name = rs.getString( 1 );
				int type = rs.getInt( 2 );
				temp = new ReferObject( name, type );
				vec.addElement( temp );
			}

			if ( debugEnabled ) {
				writeDebug( "\n"
						+ "****************** Get Referenced By Object ....."
						+ "\n" );
				writeDebug( description + "\n" );
				writeDebug( "SQL ==> " + excuteSQL + " " + "\n"
						+ "======ReferObjectName=====ReferObjectType=====" );
				for ( int j = 0; j < vec.size( ); j++ ) {
					temp = ( ReferObject ) vec.elementAt( j );
					writeDebug( "   " + temp.name + "   " + temp.type );
				}
			}

			return vec;

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		} finally {
			try {
				if ( rs != null ) {
					rs.close( );
					rs = null;
				}
			} catch ( SQLException e ) {
			}
		}
	}

	// request interface
	public Vector getReferObjects ( String fromObj, int fromObjType,
			String dataSource ) throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		String description = "getReferObjects : dataSource = " + dataSource
				+ "( fromObj = " + fromObj + ", fromObjType = "
				+ fromObjType + " )";

		if(!isMonitored(dataSource, new Integer(fromObjType)))
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = "
					+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );
		
		String strRepName = REPORT_TMP_TABLE;
		String strRefName = CATALOG_TMP_TABLE;

		String excuteSQL = "" + "";
		String tempPattern = "" + "";
		for ( int i = 0; i < reportNames.size( ); i++ ) {
			if ( i == 0 ) {
				tempPattern =  "\'" + escapeSql( ( String ) reportNames.elementAt( i ) ) + "\' ";
			} else {
				tempPattern = tempPattern + ", " + "\'"
						+ escapeSql( ( String ) reportNames.elementAt( i ) ) + "\' ";
			}
		}
		
		// Same as getReferredByObject, but on the source side. The catalog filter tests
		// FromObjName, which here always equals fromObj. So when fromObj is an open report of type
		// 11, every catalog row is excluded and only the report's edited copy answers; for any
		// other source, the filter lets all rows through.
		if ( reportNames.size( ) > 0 ) {
			excuteSQL = "SELECT ToObjName, ToObjType FROM " 
					+ "\"" + strRepName + "\" "
					+ "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' AND FromObjName = " + "\'"
					+ escapeSql( fromObj ) + "\' AND FromObjType = " + fromObjType + " UNION "
					+ "SELECT ToObjName, ToObjType FROM " 
					+ "\"" + strRefName + "\" "
					+ "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' AND FromObjName = " + "\'"
					+ escapeSql( fromObj ) + "\' AND FromObjType = " + fromObjType 
					+ " AND " 
					+ "( " + "FromObjName " + "NOT IN " + "(" + tempPattern + ")" + " OR " 
					+ "FromObjType <> " + 11 + " )"
					+ " ";
		} else {
			excuteSQL = "SELECT ToObjName, ToObjType FROM " 
					+ "\"" + strRefName + "\" "
					+ "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' AND FromObjName = " + "\'"
					+ escapeSql( fromObj ) + "\' AND FromObjType = " + fromObjType;
		}
		
		// order by property display
		excuteSQL += " ORDER BY ToObjType, ToObjName";

		ResultSet rs = null;
		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			ReferObject temp;
			Vector vec = new Vector( );

			if(printSql)
				System.out.println("getReferObjects SQL" + "[" + excuteSQL + "]");
			rs = statement.executeQuery( excuteSQL );
			// Targets come back as ReferObjects sorted by type, then name; no matches gives an
			// empty Vector.
			while ( rs.next( ) ) {
				String name = rs.getString( 1 );
				int type = rs.getInt( 2 );
				temp = new ReferObject( name, type );
				vec.addElement( temp );
			}

			if ( debugEnabled ) {
				writeDebug( "\n"
						+ "****************** Get GetReferObjects ....." + "\n" );
				writeDebug( description + "\n" );
				writeDebug( "SQL ==> " + excuteSQL + " " + "\n"
						+ "=======ReferObjectName=====ReferObjectType=====" );
				for ( int j = 0; j < vec.size( ); j++ ) {
					temp = ( ReferObject ) vec.elementAt( j );
					writeDebug( "   " + temp.name + "   " + temp.type );
				}
			}

			return vec;

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		} finally {
			try {
				if ( rs != null ) {
					rs.close( );
					rs = null;
				}
			} catch ( SQLException e ) {
			}
		}
	}

	// export reference
	public void exportReferences ( String fileName )
			throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String description = "exportReferences : " + fileName;

		ResultSet rs = null;
		FileOutputStream fos = null;
		BufferedOutputStream buffer = null;

		String strRepName = REPORT_TMP_TABLE;
		String strRefName = CATALOG_TMP_TABLE;

		String excuteSQL = "" + "";
		String tempPattern = "" + "";
		for ( int i = 0; i < reportNames.size( ); i++ ) {
			if ( i == 0 ) {
				tempPattern = "\'" + escapeSql( ( String ) reportNames.elementAt( i ) ) + "\' ";
			} else {
				tempPattern = tempPattern + ", " + "\'"
						+ escapeSql( ( String ) reportNames.elementAt( i ) ) + "\' ";
			}
		}
		
		// With reports open, every report-table row is combined with the catalog rows not
		// belonging to an open report (name outside the list, or type other than 11), and the
		// ORDER BY sorts the combined result.
		if ( reportNames.size( ) > 0 ) {
			excuteSQL = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType FROM " 
					+ "\"" + strRepName + "\" "
					+ "UNION " 
					+ "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType FROM " 
					+ "\"" + strRefName + "\" "
					+ "WHERE " 
					+ "FromObjName " + "NOT IN " + "(" + tempPattern + ")" + " OR " 
					+ "FromObjType <> " + 11
					+ " " 
					+ "ORDER BY DataSource, FromObjName ";
		} else {
			// With no open reports, the catalog temp table is exported alone.
			excuteSQL = "SELECT DataSource, FromObjName, FromObjType, ToObjName, ToObjType FROM " 
					+ "\"" + strRefName + "\" "
					+ "ORDER BY DataSource, FromObjName, FromObjType ";
		}

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			Vector vec = new Vector( );

			if(printSql)
				System.out.println("exportReferences SQL" + "[" + excuteSQL + "]");
			rs = statement.executeQuery( excuteSQL );

			if ( debugEnabled ) {
				writeDebug( "\n" + "****************** Export References to "
						+ "\"" + fileName + "\" " + "\n" );
				writeDebug( "SQL ==> " + excuteSQL + " " + "\n" );
			}

			// ReferCount is not read, so a relation used several times is exported once.
			while ( rs.next( ) ) {
				String dataSource = rs.getString( 1 );

				String fromObj = rs.getString( 2 );
				int fromType = rs.getInt( 3 );

				String toObj = rs.getString( 4 );
				int toType = rs.getInt( 5 );
				vec.addElement( new ReferRelation( dataSource, fromObj, fromType,
						toObj, toType ) );

				if ( debugEnabled ) {
					writeDebug( "getData ==> ( " + dataSource + ", " + fromObj
							+ "[" + refTypeDesc( fromType ) + "]" + " -> " + toObj
							+ "[ " + refTypeDesc( toType ) + "]" + " )" + " "
							+ "\n" );
				}
			}

			// An empty file name still runs the query and the debug output but writes no file.
			if ( fileName.length( ) > 0 ) {
				fos = new FileOutputStream( fileName );
				buffer = new BufferedOutputStream( fos );
				// getBytes with no argument encodes with the platform default charset.
				buffer.write( "DataSource  FromObject[Type] => ToObject[Type] \n".getBytes( ) );

				for ( int i = 0; i < vec.size( ); i++ )
					buffer.write( ( ( ReferRelation ) vec.elementAt( i ) )
							.toString( ).getBytes( ) );

				buffer.close( );
				buffer = null;
				fos.close( );
				fos = null;
			}
		} catch ( IOException e ) {
			throw new CrossRefException( "IOException ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );
		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		} finally {
			// Closes whatever is still open after an error; on success the streams were already
			// closed and set to null, so they are not closed twice.
			try {
				if ( rs != null ) {
					rs.close( );
					rs = null;
				}

				if ( fos != null )
					fos.close( );

				if ( buffer != null )
					buffer.close( );

			} catch ( Exception e ) {
			}
		}
	}

	/**
	 * <p>
	 * private tool methods and used internel
	 * </p>
	 */

	/**
	 * create pure refer relation talbe: datasource, use to store related
	 * datasources type, use to store related types
	 */
	void createRefTables ( ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String typeTable = TYPE_TABLE;
		String datasourceTable = DATASOURCE_TABLE;

		// RefType holds a type ID with its description, and RefDataSource holds a single name
		// column; neither has a key or index, which is why logRefInfos clears them before
		// rewriting.
		String typeTableSQL = "CREATE CACHED TABLE " + "\"" + typeTable + "\" "
				+ "( " + "TypeID INT NOT NULL, " + "TypeName VARCHAR NOT NULL) ";
		String datasourceTableSQL = "CREATE CACHED TABLE " + "\"" + datasourceTable + 
				"\" " + "( " + "DataSource VARCHAR NOT NULL) ";
		String description = "createRefInfosTable: " + typeTable + ", "
				+ datasourceTable;

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );
			if ( debugEnabled ) {
				writeDebug( "create ref type table ..... " + "\n" );
				writeDebug( "SQL ==> " + typeTableSQL + " " + "\n" );
				writeDebug( "SQL ==> " + datasourceTableSQL + " " + "\n" );
			}

			// Failing drops are ignored here, as in createCrossRefTable.
			try {
				if(printSql)
					System.out.println("createRefInfosTable SQL" + "[" + "DROP TABLE " + "\"" + typeTable + "\" "
									+ "IF EXISTS " + "]");
				statement.executeUpdate( "DROP TABLE " + "\"" + typeTable + "\" " + "IF EXISTS " );
			} catch ( SQLException e ) {
			}
			try {
				if(printSql)
					System.out.println("createRefInfosTable SQL" + "[" + "DROP TABLE " + "\""
						+ datasourceTable + "\" " + "IF EXISTS " + "]");
				statement.executeUpdate( "DROP TABLE " + "\"" + datasourceTable + "\" " + "IF EXISTS " );
			} catch ( SQLException e ) {
			}

			if(printSql)
				System.out.println("createRefInfosTable SQL" + "[" + typeTableSQL + "]");
			statement.executeUpdate( typeTableSQL );
			
			if(printSql)
				System.out.println("createRefInfosTable SQL" + "[" + datasourceTableSQL + "]");
			statement.executeUpdate( datasourceTableSQL );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}

	}

	/**
	 * rewrite the monitored types and datasources into their tables
	 * 
	 * @throws CrossRefException
	 */
	void logRefInfos ( ) throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String typeTable = TYPE_TABLE;
		String datasourceTable = DATASOURCE_TABLE;

		String insertTypeSQL = "INSERT INTO " + "\"" + typeTable + "\" "
				+ "(TypeID, TypeName) " + "VALUES (?,?)";
		String insertDatasourceSQL = "INSERT INTO " + "\"" + datasourceTable
				+ "\" " + "(DataSource) " + "VALUES (?)";

		String description = "logRefInfos: ( " + typeTable + ", "
				+ datasourceTable + " )";

		PreparedStatement ps = null;
		try {
			if ( !isConnected( ) ) {
				connect( );
			}
			// deleteData commits the emptying of RefType by itself, before any new row is
			// inserted.
			deleteData( typeTable, null );
			if(printSql)
				System.out.println("logRefInfos SQL" + "[" + insertTypeSQL + "]");
			ps = connection.prepareStatement( insertTypeSQL );
			if ( debugEnabled ) {
				writeDebug( "----- Insert Reference Type Information..... " + "\n" );
			}

			// Rows follow the order of referTypes, and a type listed twice is written twice; the
			// TypeName column takes refTypeDesc's text.
			for ( int i = 0; i < referTypes.size( ); i++ ) {
				int type = ( ( Integer ) referTypes.elementAt( i ) )
						.intValue( );
				if(printSql)
					System.out.println("logRefInfos SQL parameter" + "[1=" + type + "]");
				ps.setInt( 1, type );
				if(printSql)
					System.out.println("logRefInfos SQL parameter" + "[1=" + refTypeDesc( type ) + "]");
				ps.setString( 2, refTypeDesc( type ) );
				ps.executeUpdate( );

				if ( debugEnabled ) {
					writeDebug( " ==> parameter = ( " + type + ", " 
							+ refTypeDesc( type ) + ") " + "\n" );
				}
			}
			connection.commit( );
			ps = null;

			// The datasource table is rewritten the same way: cleared and committed, then one row
			// per entry of dataSources.
			deleteData( datasourceTable, null );
			
			if(printSql)
				System.out.println("logRefInfos SQL" + "[" + insertDatasourceSQL + "]");
			ps = connection.prepareStatement( insertDatasourceSQL );
			if ( debugEnabled ) {
				writeDebug( "----- Insert Reference DataSource Information..... " + "\n" );
			}

			for ( int i = 0; i < dataSources.size( ); i++ ) {
				String datasource = ( String ) dataSources.elementAt( i );
				if(printSql)
					System.out.println("logRefInfos SQL parameter" + "[1=" + datasource + "]");
				ps.setString( 1, datasource );
				ps.executeUpdate( );

				if ( debugEnabled ) {
					writeDebug( " ==> parameter = ( " + datasource + ") " + "\n" );
				}
			}
			connection.commit( );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		} finally {
			try {
				if ( ps != null ) {
					ps.close( );
					ps = null;
				}
			} catch ( SQLException e ) {
			}

		}

	}

	void setDataSetID ( String catalogName, String catalogPath ) {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		// Plain concatenation with no separator added, so catalogPath must end with one: "/cat/" +
		// "Sales" gives "/cat/Sales_ref", while "/cat" would give "/catSales_ref".
		this.dataSetID = catalogPath + catalogName + REF_SUFFIX;
	}

	public String getDataSetID ( ) {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}

		return this.dataSetID;
	}

	public Vector getDataSources ( ) {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}

		// Returns the live vector, so changes made through it alter what isMonitored accepts.
		return this.dataSources;
	}

	public Vector getReferTypes ( ) {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}

		// Also the live vector of Integer types, shared with isMonitored.
		return this.referTypes;
	}

	void getOriReferInfos ( ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String typeTable = TYPE_TABLE;
		String datasourceTable = DATASOURCE_TABLE;

		String typeTableSQL = "SELECT TypeID FROM " + "\"" + typeTable + "\" ";

		String datasourceTableSQL = "SELECT DataSource FROM " + "\""
				+ datasourceTable + "\" ";

		String description = "getOriReferInfos";

		ResultSet rs = null;

		Vector types = new Vector( );
		Vector datasources = new Vector( );

		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			if(printSql)
				System.out.println("getOriReferInfos SQL" + "[" + typeTableSQL + "]");
			rs = statement.executeQuery( typeTableSQL );

			while ( rs.next( ) ) {
				int type = rs.getInt( 1 );
				Integer intType = new Integer( type );

				types.addElement( intType );
			}

			if ( debugEnabled ) {
				writeDebug( "get reference type ..... " + "\n" );
				writeDebug( "SQL ==> " + typeTableSQL + " " + "\n" );
				writeDebug( "   types = " + types + " " + "\n" );
			}

			rs = null;
			if(printSql)
				System.out.println("getOriReferInfos SQL" + "[" + datasourceTableSQL + "]");
			// Running a second query on the same Statement closes the first ResultSet under JDBC
			// rules; the finally block only has the second one left to close.
			rs = statement.executeQuery( datasourceTableSQL );

			while ( rs.next( ) ) {
				String datasource = rs.getString( 1 );
				datasources.addElement( datasource );
			}
			if ( debugEnabled ) {
				writeDebug( "get reference datasource ..... " + "\n" );
				writeDebug( "SQL ==> " + datasourceTableSQL + " " + "\n" );
				writeDebug( "   datasources = " + datasources + " " + "\n" );
			}
			// Both lists are replaced only after both queries succeed, so a failure keeps the
			// previous values.
			this.referTypes = types;
			this.dataSources = datasources;

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		} finally {
			try {
				if ( rs != null ) {
					rs.close( );
					rs = null;
				}
			} catch ( SQLException e ) {
			}

		}
	}

	boolean isConnected ( ) {
		// Only tests for a non-null reference; disconnect clears it, so a later call reconnects
		// through connect.
		return ( connection != null );
	}

	void connect ( ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		String databaseClass = "org.hsqldb.jdbcDriver";
		// A jdbc:hsqldb: URL followed by a path opens, or creates, a file database whose files
		// share dataSetID as their base name.
		String databaseURL = "jdbc:hsqldb:" + this.dataSetID;
		String user = "sa";
		String password = null;

		String description = "Connect : ( url = " + databaseURL + " ; user = "
				+ user + " ; password = " + password + ")";
		try {

			// Loading the HSQLDB driver class registers it with DriverManager.
			Class.forName( databaseClass );
			connection = DriverManager.getConnection( databaseURL, user,
					password );

			// Auto-commit is off, which is why every write method calls commit itself; all
			// uncommitted work shares this one connection.
			connection.setAutoCommit( false );

		} catch ( ClassNotFoundException e ) {
			throw new CrossRefException( "ClassNotFoundException ON "
					+ description + " \n " + "ErrorMessage = "
					+ e.getMessage( ) );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		}
	}
	
	void disconnect() throws SQLException
		{
			if(traceCalls){
				new Exception( ).printStackTrace( );
			}
			
			if (debugEnabled)
				writeDebug("----- disconnect ..... " + "\n");			
				
			if (statement == null)
				statement = connection.createStatement();
			
			// SHUTDOWN COMPACT closes the HSQLDB database and rewrites its files compactly; the
			// connection has to be open when this runs.
			statement.execute("SHUTDOWN COMPACT");
			
			if(connection != null)
				{
					// Clearing both fields makes isConnected false and forces a new statement on
					// the next connect.
					connection.close();
					connection = null;
				}
			
			if(statement != null)
				{
					statement.close();
					statement = null;
				}
		}


	public void saveCatalog ( ) throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		if(printSql)
			System.out.println("Begine save catalog!###################");

		if ( debugEnabled ) {
			writeDebug( "\n"
					+ "****************** Save Catalog ..... \n" );
		}

		// persist the catalog temp table
		deleteData( REFER_TABLE, null );
		// The Reference table is emptied and committed before the copy, so a failing copy leaves
		// it empty. Edits still held only in the report temp table are not included; saveReport
		// merges one report first.
		copyData( CATALOG_TMP_TABLE, REFER_TABLE, null );
		// Persists the type and datasource lists together with the references.
		logRefInfos( );
		
		if(printSql)
			System.out.println("End save catalog!###################");
	}

	public void saveReport ( String repName ) throws CrossRefException {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		if(printSql)
			System.out.println("Begine save report!###################");
		
		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** Save Report " + "("
					+ repName + ")" + "..... \n" );
		}

		// For an open report, its rows in the catalog temp table (matched by name and type 11 in
		// any datasource) are replaced by the edited copies, then the whole catalog is saved. A
		// report that is not open just triggers saveCatalog. Either way the report stays open.
		if ( reportNames.indexOf( repName ) != -1 ) {
			String whereCause = "WHERE FromObjName = " + "\'" + escapeSql( repName ) + "\' "
					+ "AND FromObjType = " + 11;
			deleteData( CATALOG_TMP_TABLE, whereCause );

			copyData( REPORT_TMP_TABLE, CATALOG_TMP_TABLE, whereCause );
		}

		saveCatalog( );
		
		if(printSql)
			System.out.println("End save report!###################");
	}

	public void closeReport ( String repName, boolean save )
			throws CrossRefException {
	
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** Close Report " + "("
					+ repName + ")" + "..... \n" );
		}

		// Only open reports are handled; for others nothing happens. With save false, the edits in
		// the report temp table are discarded and the catalog temp table keeps its earlier rows.
		if ( reportNames.indexOf( repName ) != -1 ) {
			if ( save ) {
				saveReport( repName );
			}
			// Rows are matched by name alone, in every datasource and for every type.
			deleteData( REPORT_TMP_TABLE, "WHERE FromObjName = " + "\'" + escapeSql( repName ) + "\' " );
			reportNames.removeElement( repName );
		}
	}

	public void exit ( ) throws CrossRefException {
	
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		if ( debugEnabled ) {
			writeDebug( "\n" + "****************** Exit..... " + "\n" );
		}

		// Drops the working tables before shutdown, so unsaved edits in them are lost; saveCatalog
		// or saveReport must come first.
		dropTable( CATALOG_TMP_TABLE );
		dropTable( REPORT_TMP_TABLE );
		reportNames.removeAllElements( );

		try {
			// SQL errors during shutdown are ignored.
			disconnect( );
		} catch ( SQLException e ) {
		}

		if ( debugEnabled ) {
			try {
				// Closing the log and clearing debugEnabled stops further writeDebug output.
				debugStream.close( );
				debugEnabled = false;
			} catch ( IOException e ) {
				if(printSql)
					System.out.println("IOException : (close debug file failed) "
						+ e.getMessage( ));
			}
		}
	}
	
	/**
	 * A null argument skips that check. Example with dataSources ["DS1"] and referTypes [5]:
	 * ("DS1", 5) is true, ("DS2", 5) is false, (null, 5) is true and ("DS1", null) is true. Types
	 * compare with Integer.equals, so the caller must box the int.
	 */
	boolean isMonitored( String dataSource, Integer type ) {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		boolean okDataSource = false;
		boolean okType = false;
		
		// any datasource needed
		if( dataSource == null || dataSources.indexOf(dataSource) >= 0)
			okDataSource = true;
		
		// any type needed
		if(type == null || referTypes.indexOf(type) >= 0)
			okType = true;
		
		return okDataSource && okType;
	}

	/**
	 * Doubles every single quote so the value can sit inside an SQL string literal, e.g. O'Neil
	 * becomes O''Neil; null comes back as null, which string concatenation then writes as the word
	 * null.
	 */
	private static String escapeSql ( String value ) {
		if ( value == null )
			return null;
		StringBuffer buf = new StringBuffer( value.length( ) );
		for ( int i = 0; i < value.length( ); i++ ) {
			char c = value.charAt( i );
			if ( c == '\'' )
				buf.append( '\'' );
			buf.append( c );
		}
		return buf.toString( );
	}

	// tool functions
	public static void delete ( String strFileName ) {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		try {
			// File.delete reports failure by returning false, which is ignored, so a missing file
			// is not an error.
			File file = new File( strFileName );
			file.delete( );
			if(printSql)
				System.out.println("Delete File: " + strFileName);
		} catch ( Exception e ) {

		}
	}
	
	public static void deleteDatabase ( String dbName ) {
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
	
		// Removes the four files that HSQLDB keeps for a file database with this base name.
		delete( dbName + ".backup" );
		delete( dbName + ".properties" );
		delete( dbName + ".script" );
		delete( dbName + ".data" );
	}

	public void setDebug ( ) {
		if ( !this.debugEnabled ) {
			try {
				// Creates or overwrites the log at dataSetID + ".log"; it stays open until exit
				// closes it. A second call does nothing while logging is on, and after a failure
				// debugEnabled stays false.
				this.debugStream = new FileOutputStream( this.dataSetID +".log");
				this.debugEnabled = true;

				if ( this.debugEnabled ) {
					writeDebug( "****************** Initial : " );
					writeDebug( " ( " + "dataSetID = \"" + this.dataSetID
							+ "\" ; dataSourceVec = " + this.dataSources
							+ " ; referTypeVec = " + this.referTypes
							+") " + "\n" );
				}
			} catch ( IOException e ) {
				if(printSql)
					System.out.println("IOException : (create debug file failed) "
						+ e.getMessage( ));
			}
		}
	}
	
	void writeDebug( String msg ) {
		try {
			// Empty messages are skipped, and so is any message while no stream is open.
			if ( msg.length( ) > 0 && this.debugStream != null )
				this.debugStream.write( msg.getBytes( ) );
		} catch ( IOException e ) {
			if(printSql)
				System.out.println("IOException : (write debug info error)" + e.getMessage( ));
		}
	}
	
	public void updataDataSource(String oldName, String newName) throws CrossRefException {
		
		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		String TABLE = CATALOG_TMP_TABLE;
		String setCause = "SET DataSource = " + "\'" + escapeSql( newName ) + "\'";
		String whereCause = " WHERE DataSource = " + "\'" + escapeSql( oldName ) + "\'";
		
		// First renames the datasource on every catalog temp row.
		String updateSQL = "UPDATE " + "\"" + TABLE + "\" " + setCause + whereCause;
		
		String setCause2 = "SET FromObjName = " + "\'" + escapeSql( newName ) + "\'" + " , " + "ToObjName = " + "\'" + escapeSql( newName ) + "\'";
		// Then, within the renamed datasource, rows whose source and target types are both 20 get
		// both names set to the new datasource name.
		String whereCause2 = " WHERE DataSource = " + "\'" + escapeSql( newName ) + "\' and FromObjType = "
				+ 20 + " and ToObjType = " + 20;
		
		String updateSQL2 = "UPDATE " + "\"" + TABLE + "\" " + setCause2 + whereCause2;
		
		String description = "updateData : " + TABLE + "( setCause = "
				+ setCause + ", whereCause = " + whereCause + " )";
		
		String description2 = "updateData : " + TABLE + "( setCause = "
				+ setCause2 + ", whereCause = " + whereCause2 + " )";

		try {
			if ( !isConnected( ) ) {
				connect( );
			}
			
			if ( statement == null )
				statement = connection.createStatement( );

			if ( debugEnabled ) {
				writeDebug( "\n" + "****************** Update Reference ..... "
						+ "\n" );
				writeDebug( "SQL ==> " + updateSQL + " " + "\n" );
			}
			
			if(printSql)
				System.out.println("update DataSource Name SQL" + "[" + updateSQL + "]");
			statement.executeUpdate( updateSQL );
			
			connection.commit( );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );
		}
		try {
			if ( debugEnabled ) {
				writeDebug( "\n" + "****************** Update Reference ..... "
						+ "\n" );
				writeDebug( "SQL ==> " + updateSQL2 + " " + "\n" );
			}
			
			if(printSql)
				System.out.println("update DataSource Name SQL" + "[" + updateSQL2 + "]");
			statement.executeUpdate( updateSQL2 );
			
			connection.commit( );

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description2
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );
		}
		
		// The report temp table only gets the datasource rename; whereCause begins with a space,
		// which separates it from setCause inside updateData.
		updateData( REPORT_TMP_TABLE, setCause, whereCause );

		// remember to up date the vector dataSources
		delDataSource(oldName);
		// The delDataSource call removes oldName from the list, throwing if it was not monitored
		// once the renames above are committed; its deletes match nothing, because no row keeps
		// oldName by then. newName is then appended to the list.
		addDataSource(newName);
	}
	
	// lists the reports of the datasource, each once, taking an open report's rows from the report table
	public Vector getReportByDataSourceName ( String toObj, int toObjType,
			 String dataSource ) throws CrossRefException {

		if(traceCalls){
			new Exception( ).printStackTrace( );
		}
		
		String description = "getReferredByObject : dataSource = "
				+ dataSource + "and toObjType = "
				+ toObjType;

		if(!isMonitored(dataSource, new Integer(toObjType)))
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = "
					+ "INVALID_OPERATION, This TYPE or DATASOURCE is not monitored." );
		
		String strRepName = REPORT_TMP_TABLE;
		String strRefName = CATALOG_TMP_TABLE;

		String excuteSQL = "" + "";
		String tempPattern = "" + "";
		for ( int i = 0; i < reportNames.size( ); i++ ) {
			if ( i == 0 ) {
				tempPattern = "\'" + escapeSql( ( String ) reportNames.elementAt( i ) ) + "\' ";
			} else {
				tempPattern = tempPattern + ", " + "\'"
						+ escapeSql( ( String ) reportNames.elementAt( i ) ) + "\' ";
			}
		}
		
		
		// when reports are open
		if ( reportNames.size( ) > 0 ) { 
			// With reports open, open reports come from the report table and the rest from the
			// catalog, excluded by name; UNION collapses the many rows of each report into one
			// name/type pair.
			excuteSQL = "SELECT FromObjName, FromObjType FROM "
					+ "\"" + strRepName + "\" "
					+ "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' AND "
					+ "FromObjType = " + 11 + " UNION "
					+ "SELECT FromObjName, FromObjType FROM " 
					+ "\"" + strRefName + "\" "
					+ "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' AND "
					+ "FromObjType = " + 11
					+ " AND " + "FromObjName " + "NOT IN " + "(" + tempPattern + ")"
					+ " ";
		} else {
			// DISTINCT does the same collapsing when only the catalog table is read, since a
			// report has one row for each object it refers to.
			excuteSQL = "SELECT DISTINCT FromObjName, FromObjType FROM " 
					+ "\"" + strRefName + "\" "
					+ "WHERE DataSource = " + "\'" + escapeSql( dataSource ) + "\' AND " 
					+ "FromObjType = " + 11;
		}

		// order by property display
		excuteSQL = excuteSQL + " ORDER BY FromObjType, FromObjName";

		ResultSet rs = null;
		try {
			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );

			ReferObject temp;
			Vector vec = new Vector( );
			
			if(printSql)
				System.out.println("getReferredByObject SQL" + "[" + excuteSQL + "]");
			rs = statement.executeQuery( excuteSQL );
			while ( rs.next( ) ) {
				String name = rs.getString( 1 );
				int type = rs.getInt( 2 );
				temp = new ReferObject( name, type );
				vec.addElement( temp );
			}

			if ( debugEnabled ) {
				writeDebug( "\n"
						+ "****************** Get Referenced By Object ....."
						+ "\n" );
				writeDebug( description + "\n" );
				writeDebug( "SQL ==> " + excuteSQL + " " + "\n"
						+ "======ReferObjectName=====ReferObjectType=====" );
				for ( int j = 0; j < vec.size( ); j++ ) {
					temp = ( ReferObject ) vec.elementAt( j );
					writeDebug( "   " + temp.name + "   " + temp.type );
				}
			}

			return vec;

		} catch ( SQLException e ) {
			throw new CrossRefException( "SQLException ON " + description
					+ " : " + "ErrorCode = " + e.getErrorCode( ) + " \n "
					+ "ErrorMessage = " + e.getMessage( ) );

		} catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );

		} finally {
			try {
				if ( rs != null ) {
					rs.close( );
					rs = null;
				}
			} catch ( SQLException e ) {
			}
		}
	}
	
	public void delReferResource( String dataSource, String fromObjName, int objType ) throws CrossRefException{
		
		// Deletes every relation whose source is the named object, ignoring ReferCount; type 11
		// selects the report temp table, and any other type the catalog temp table.
		String strTabName = null;
		
		// a null dataSource matches the object in every datasource
		String description = null;
		String deleteSQL   = null;

		// delete report
		if ( objType == 11 ) {
			strTabName = REPORT_TMP_TABLE;
		} else {
			strTabName = CATALOG_TMP_TABLE;
		}
		
		if(dataSource == null)
			{
				description = "delReference : " + fromObjName + "[" + refTypeDesc(objType) + "] ";
				deleteSQL  = "DELETE FROM " + "\"" + strTabName + "\" "
											+ "WHERE "
											+ "FromObjName = " + "'" + escapeSql( fromObjName ) + "'" 
											+ " AND FromObjType = " + objType; 
			}
		else
			{
				description = "delReference : dataSource = " + dataSource
											+ "( " + fromObjName + "[" + refTypeDesc(objType) + "] )";
				
				deleteSQL  = "DELETE FROM " + "\"" + strTabName + "\" "
				+ "WHERE DataSource = " + "'" + escapeSql( dataSource ) + "' "
				+ "AND FromObjName = " + "'" + escapeSql( fromObjName ) + "'" 
				+ " AND FromObjType = " + objType;
			}    		
		
		try {

			if ( !isConnected( ) ) {
				connect( );
			}

			if ( statement == null )
				statement = connection.createStatement( );
			
			if(printSql)
				System.out.println("delReference SQL" + "[" + deleteSQL + "]");
			// The delete is committed at once, and any failure, SQL or not, becomes a
			// CrossRefException.
			statement.executeUpdate( deleteSQL );
			connection.commit( );
			
		} 
		catch ( Exception e ) {
			throw new CrossRefException( "Exception ON " + description
					+ " \n " + "ErrorMessage = " + e.getMessage( ) );
		} 
	}
}
