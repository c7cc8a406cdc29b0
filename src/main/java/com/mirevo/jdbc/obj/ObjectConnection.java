package com.mirevo.jdbc.obj;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Vector;

/**
 * The JDBC connection of the object driver.
 */
public interface ObjectConnection extends Connection, ObjectConnectionable {
	/**
	 * @return the parameters the table takes, ParameterDesc objects
	 */
	Vector getTableParameters(String tableName) throws SQLException;
}
