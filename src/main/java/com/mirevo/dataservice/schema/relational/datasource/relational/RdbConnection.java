/*
 * Keeps the settings of a JDBC connection and answers questions about the database by opening a
 * new connection through DriverManager for each call and closing it before returning. The product
 * name, version, identifier quote string, extra name characters and SQL keywords are read together
 * on the first getter that needs one and then kept; catalog, schema and table lookups are read
 * again on every call. Most SQL and driver failures become DSException 2136 carrying the driver's
 * message, while the cached-metadata getters declare no checked exception and turn them into
 * IllegalStateException.
 */
package com.mirevo.dataservice.schema.relational.datasource.relational;

import com.mirevo.dataservice.ADataServiceObject;
import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.relational.JRdbConnection;

import java.sql.Connection;
import java.sql.DatabaseMetaData;
import java.sql.DriverManager;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

import jet.dataengine.api.DSException;

/**
 * The connection information of a relational database: the JDBC driver, URL, user and password,
 * how table names are qualified, the formats of date and time values and the data source's time
 * zone. What the database itself tells (its name and version, quote character, extra name
 * characters, key words, catalogs, schemas and tables) is read from its JDBC metadata.
 */
public class RdbConnection extends ADataServiceObject implements JRdbConnection {
	private String url;
	private String driver;
	private String user;
	private String password;
	private String dataSourceTimeZone;
	/**
	 * Starts as the one-part name type; the three is*PartName methods compare it with one constant
	 * each, so a value matching none of them makes all three false.
	 */
	private int qualifyNameType = DB1PARTNAME;
	private String timeFormat;
	private String dateFormat;
	private String timeStampFormat;
	/**
	 * Null means no catalog filter: getSchemaNames keeps every schema, and getTables gets null,
	 * which JDBC takes as not narrowing by catalog.
	 */
	private String currentCatalog;

	/**
	 * Set only after all five values were read, so a failed read leaves it false and the next
	 * getter tries again.
	 */
	private boolean metaDataRead = false;
	private String databaseName;
	private String databaseVersion;
	private String quoteChar;
	private String extraNameChar;
	private String extraKeyWords;

	public RdbConnection(String name) throws DSException {
		super(name);
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public int getType() {
		return RDBCONNECTIONINFO;
	}

	public void setDataSourceTimeZone(String timeZone) {
		this.dataSourceTimeZone = timeZone;
	}

	public String getDataSourceTimeZone() {
		return dataSourceTimeZone;
	}

	public String getDriver() {
		return driver;
	}

	public void setDriver(String driver) {
		this.driver = driver;
	}

	public String getUser() {
		return user;
	}

	public void setUser(String user) {
		this.user = user;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getPassword() {
		return password;
	}

	public void setDBQualifyNameType(int type) {
		this.qualifyNameType = type;
	}

	public boolean is3PartName() {
		return qualifyNameType == DB3PARTNAME;
	}

	public boolean is2PartName() {
		return qualifyNameType == DB2PARTNAME;
	}

	public boolean is1PartName() {
		return qualifyNameType == DB1PARTNAME;
	}

	public void setTimeFormatString(String timeFormat) {
		this.timeFormat = timeFormat;
	}

	public String getTimeFormatString() {
		return timeFormat;
	}

	public void setDateFormatString(String dateFormat) {
		this.dateFormat = dateFormat;
	}

	public String getDateFormatString() {
		return dateFormat;
	}

	public String getTimeStampFormatString() {
		return timeStampFormat;
	}

	public void setTimeStampFormatString(String timeStampFormat) {
		this.timeStampFormat = timeStampFormat;
	}

	public void setCurrentCatalog(String currentCatalog) {
		this.currentCatalog = currentCatalog;
	}

	public String getCurrentCatalog() {
		return currentCatalog;
	}

	public String getDatabaseName() {
		// May open a connection on the first call and throw IllegalStateException when that fails.
		readMetaData();
		return databaseName;
	}

	public String getDatabaseVersion() {
		readMetaData();
		return databaseVersion;
	}

	/**
	 * The string the database quotes identifiers with; a blank one means it quotes none.
	 */
	public String getQuoteChar() {
		readMetaData();
		return quoteChar;
	}

	public String getExtraNameChar() {
		readMetaData();
		return extraNameChar;
	}

	public String getExtraKeyWords() {
		readMetaData();
		return extraKeyWords;
	}

	public String[] getCatalogNames() throws DSException {
		Connection connection = open();
		try {
			// Column 1 of the JDBC catalog result is TABLE_CAT.
			return column(connection.getMetaData().getCatalogs(), 1);
		} catch (SQLException e) {
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		} finally {
			close(connection);
		}
	}

	/**
	 * The schemas of the current catalog (of every catalog when none is set).
	 */
	public String[] getSchemaNames() throws DSException {
		Connection connection = open();
		try {
			ResultSet schemas = connection.getMetaData().getSchemas();
			List names = new ArrayList();
			while (schemas.next()) {
				// the catalog column is missing from the result of older drivers
				String catalog = schemas.getMetaData().getColumnCount() > 1 ? schemas.getString(2) : null;
				// Example with currentCatalog "sales": the row ("dbo", "sales") is kept, ("dbo",
				// "hr") is dropped, and ("dbo", null) is kept because the driver names no catalog;
				// the match is case-sensitive.
				if (currentCatalog == null || catalog == null || currentCatalog.equals(catalog)) {
					names.add(schemas.getString(1));
				}
			}
			schemas.close();
			return (String[]) names.toArray(new String[names.size()]);
		} catch (SQLException e) {
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		} finally {
			close(connection);
		}
	}

	/**
	 * The model of the first table or view of the current catalog whose name matches the pattern
	 * (a JDBC name pattern), null when none does.
	 */
	public JRelationModel getRecordModel(String pattern) throws DSException {
		Connection connection = open();
		try {
			// A null schema pattern and null types match every schema and table type; the result's
			// columns 1, 2 and 3 are TABLE_CAT, TABLE_SCHEM and TABLE_NAME.
			ResultSet tables = connection.getMetaData().getTables(currentCatalog, null, pattern, null);
			try {
				if (!tables.next()) {
					return null;
				}
				RdbRelationModel model = new RdbRelationModel(tables.getString(3));
				model.setCatalogName(tables.getString(1));
				model.setSchemaName(tables.getString(2));
				return model;
			} finally {
				// Runs before the outer finally closes the connection, also when no table matched
				// and null is returned.
				tables.close();
			}
		} catch (SQLException e) {
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		} finally {
			close(connection);
		}
	}

	/**
	 * Synchronized so that two threads making the first call read the metadata once: the second
	 * waits and then finds the flag set.
	 */
	private synchronized void readMetaData() {
		if (metaDataRead) {
			return;
		}
		try {
			Connection connection = open();
			try {
				DatabaseMetaData meta = connection.getMetaData();
				databaseName = meta.getDatabaseProductName();
				databaseVersion = meta.getDatabaseProductVersion();
				quoteChar = meta.getIdentifierQuoteString();
				extraNameChar = meta.getExtraNameCharacters();
				extraKeyWords = meta.getSQLKeywords();
				metaDataRead = true;
			} finally {
				close(connection);
			}
		} catch (SQLException e) {
			// The getters that call this declare no checked exception, so the failure is rethrown
			// unchecked with the URL in its message.
			throw new IllegalStateException("cannot read the metadata of " + url + ": " + e.getMessage());
		} catch (DSException e) {
			throw new IllegalStateException("cannot connect to " + url + ": " + e.getMessage());
		}
	}

	private Connection open() throws DSException {
		try {
			// Only a named driver is loaded by class name; otherwise DriverManager must find a
			// driver already registered for the URL.
			if (driver != null && driver.length() > 0) {
				Class.forName(driver);
			}
			return DriverManager.getConnection(url, user, password);
		} catch (ClassNotFoundException e) {
			throw new DSException(2136, new Object[] { "JDBC driver not found: " + e.getMessage() }, e);
		} catch (SQLException e) {
			throw new DSException(2136, new Object[] { e.getMessage() }, e);
		}
	}

	/**
	 * Collects one column from every remaining row and closes the result set; a null value in the
	 * column stays null in the array.
	 */
	private static String[] column(ResultSet rows, int index) throws SQLException {
		List values = new ArrayList();
		while (rows.next()) {
			values.add(rows.getString(index));
		}
		rows.close();
		return (String[]) values.toArray(new String[values.size()]);
	}

	/**
	 * Called from finally blocks, so a failure to close never replaces the method's result or the
	 * exception already being thrown.
	 */
	private static void close(Connection connection) {
		try {
			connection.close();
		} catch (SQLException e) {
			// the connection was only read from
		}
	}
}
