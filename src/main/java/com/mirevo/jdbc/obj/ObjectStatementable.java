package com.mirevo.jdbc.obj;

import java.sql.ResultSet;
import java.sql.SQLException;
import java.util.Vector;

/**
 * A statement that runs on the links of the query's tables instead of SQL text.
 */
public interface ObjectStatementable {
	/**
	 * Runs with what ObjectStatement set beforehand; no SQL text is taken.
	 */
	ResultSet executeQuery(Vector tableLinks) throws SQLException;
}
