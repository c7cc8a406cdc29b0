package com.mirevo.dataservice.api.schema.relational.datasource.relational;

import com.mirevo.dataservice.api.schema.relational.JRelationModel;
import com.mirevo.dataservice.api.schema.relational.datasource.JDSConnection;

import jet.dataengine.api.DSException;

/**
 * Provides the interface for the connection information about a relational
 * database.
 */

public interface JRdbConnection extends JDSConnection {

	/**
	 * Values for setDBQualifyNameType. They select how many parts a qualified database name has: 1
	 * means the table name only, 2 adds a schema, 3 adds a catalog.
	 */
	public static final int DB1PARTNAME = 1;
	public static final int DB2PARTNAME = 2;
	public static final int DB3PARTNAME = 3;

	/**
	 * This is the name of the database driver used to open this connection.
	 */
	String getDriver();

	void setDriver(String driver);

	/**
	 * Get the Database user
	 */
	String getUser();

	/**
	 * Set the Database user
	 */
	void setUser(String user);

	/**
	 * change the Database user's password
	 */
	void setPassword(String password);

	/**
	 * Get the Database user's password
	 */
	String getPassword();

	/**
	 * Get the catalog information from the Database.
	 */
	String[] getCatalogNames() throws DSException;

	/**
	 * Get the schema information of the current catalog from the Database.
	 */
	String[] getSchemaNames() throws DSException;

	/**
	 * Set the Database Qualify Name type;
	 */
	void setDBQualifyNameType(int type);

	/**
	 * Use the three part name for the qualify name of Database
	 **/
	boolean is3PartName();

	/**
	 * Use the two part name for the qualify name of Database.
	 */
	boolean is2PartName();

	/**
	 * Use only table name for the qualify name of Database.
	 */
	boolean is1PartName();

	/**
	 * Get the RdbRecordModel that meets the input name pattern.
	 */
	JRelationModel getRecordModel(String pattern) throws DSException;

	/**
	 * Get the extra character of database name, such as the space in Excel
	 * database name.
	 */
	String getExtraNameChar();

	/**
	 * Get the Key words of each database.
	 */
	String getExtraKeyWords();

	/**
	 * Get the Quote Char used for database reserved words.
	 */
	String getQuoteChar();

	/**
	 * Get the database name.
	 */
	String getDatabaseName();

	/**
	 * Get the database Version Number.
	 */
	String getDatabaseVersion();

	/**
	 * Set the Time format string
	 */
	void setTimeFormatString(String timeFormat);

	/**
	 * Get the Time format string
	 */
	String getTimeFormatString();

	/**
	 * Set the Date format string
	 */
	void setDateFormatString(String dateFormat);

	/**
	 * Get the Date format string
	 */
	String getDateFormatString();

	/**
	 * Get the TimeStamp format string
	 */
	String getTimeStampFormatString();

	/**
	 * Set the TimeStamp format string
	 */
	void setTimeStampFormatString(String timeStampFormat);

	/**
	 * Sets the catalog used as the current one. getSchemaNames lists schemas within that catalog.
	 */
	void setCurrentCatalog(String currentCatalog);

	String getCurrentCatalog();

}
