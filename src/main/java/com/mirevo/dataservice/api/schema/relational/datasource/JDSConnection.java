package com.mirevo.dataservice.api.schema.relational.datasource;

import com.mirevo.dataservice.api.schema.JSchemaObject;

/**
 * Provides the interface for the connection information between the data source
 * and its relational model.
 */
public interface JDSConnection extends JSchemaObject {

	/**
	 * Possible values returned by getType(); each constant names one connection kind.
	 */
	public static final int XMLCONNECTIONINFO = 0;
	public static final int FILECONNECTIONINFO = 1;
	public static final int RDBCONNECTIONINFO = 2;

	/**
	 * Returns the Url of the DataSource, for example :
	 * JDBC:ODBC:jetrpt.mdb,jdbc:db2://db.example:6787/sample..
	 */
	public String getUrl();

	/**
	 * Set the DataSource Url
	 */
	public void setUrl(String theUrl);

	/**
	 * Returns the type of the connection, for example:
	 * FILECONNECTIONINFO,XMLCONNECTIONINFO
	 */
	public int getType();

	/**
	 * The time zone is held as a plain string, and its format is not checked here.
	 */
	public void setDataSourceTimeZone(String timeZone);

	public String getDataSourceTimeZone();
}
