package com.mirevo.jdbc.obj;

import java.sql.SQLException;
import java.sql.Statement;
import java.util.Hashtable;
import java.util.Vector;

import jet.connect.DbRecordModel;
import jet.formula.JavaFormula;
import jet.formula.JetRptFormula;

/**
 * The statement of an object connection: what the query selects and on which conditions, set
 * before it runs.
 */
public interface ObjectStatement extends Statement {
	/**
	 * The indexes of the columns selected into the buffer.
	 */
	void setDbBufferInfo(int[] selectList) throws SQLException;

	/**
	 * The values of the tables' parameters, by name.
	 */
	void setParameters(Hashtable parameters) throws SQLException;

	/**
	 * The conditions on columns, by column.
	 */
	void setWhereFilter(Hashtable whereFilter) throws SQLException;

	/**
	 * The where condition as a formula on the records of the model: the one that no join takes
	 * part in, and the compiled formula of the whole condition.
	 */
	void setFormulaWhereInfo(JetRptFormula nonJoinedFormula, JavaFormula psqlFormula, DbRecordModel recordModel)
			throws SQLException;

	/**
	 * The joins of the tables.
	 */
	void setJoinInfo(Vector joinInfo) throws SQLException;
}
