package jet.universe.engine;

import java.sql.Connection;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.sql.Types;
import java.util.Vector;

import jet.connect.DbValue;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.formula.fArray;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.gui.JdbcDatabase;
import toolkit.db.gui.MappingSQLType;

/**
 * Base of the engines that run an SQL statement over the catalog's JDBC connection: the
 * statement's parameter references (@name) become "?" marks whose values, those of the report's
 * parameters (and of the special fields), are bound when the statement runs.
 */
abstract class USqlQueryEngine extends UQueryEngine {

	/** the statement to run, with "?" for each bound value */
	protected String boundSql;
	/** the values bound to the marks, in order: each {value (String or null), SQL type} */
	protected Vector bindValues = new Vector();
	private JdbcDatabase db;
	private PreparedStatement statement;

	USqlQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
			Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile) throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
		super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, rptSubLinks, bUseResultFile);
	}

	/**
	 * The text with each parameter reference of the report (and each special field) replaced
	 * by a "?" mark, whose value is added to the bound values (a multiple-value parameter by one
	 * mark a value, separated by commas, as an IN list takes them); other references stay.
	 */
	protected String bindParameters(String text) {
		// Null in gives null out, which addCondition then drops.
		if (text == null)
			return null;
		StringBuffer result = new StringBuffer();
		StringBuffer src = new StringBuffer(text);
		StringBuffer before = new StringBuffer();
		String name;
		while ((name = DbTools.getFirstParameterNameInString(src, before)) != null) {
			result.append(before);
			ParamDesc desc = (ParamDesc) paramsBuff.get(name.toUpperCase());
			int special = DbTools.isSpecialField(name);
			if (desc != null) {
				Object v = desc.getValue();
				// Values 1, 2, 3 give "?,?,?", each bound as the parameter's type; the loop writes
				// all but the last, which the shared code below binds.
				DbValue[] items = v instanceof fArray && !((fArray) v).isNull() ? ((fArray) v).value : null;
				for (int i = 0; items != null && i < items.length - 1; i++) {
					bind(items[i] == null ? null : items[i].toString(), sqlTypeOf(desc.getType()));
					result.append("?,");
				}
				if (items != null && items.length > 0)
					v = items[items.length - 1];
				bind(v == null ? null : v.toString(), sqlTypeOf(desc.getType()));
			} else if (special == 0) {
				bind(rptUserName, Types.VARCHAR);
			} else if (special > 0) {
				Object v = unvs.getSpecialField(special);
				bind(v == null ? null : v.toString(), special % 2 == 1 ? Types.DATE : Types.TIME);
			} else {
				result.append('@').append(name);
				// continue skips the "?" below: a reference left as text must add no mark, since
				// it binds no value.
				continue;
			}
			result.append('?');
		}
		// Appends the text after the last reference, left in before.
		result.append(before);
		return result.toString();
	}

	/**
	 * The SQL type values of a parameter data type (String, Integer, Number, ...) are bound as;
	 * text for a type of another name.
	 */
	private static int sqlTypeOf(String paramType) {
		try {
			// A null or empty type is bound as VARCHAR, and so is a name that
			// mergeParamTypeToSQLType rejects.
			return paramType == null || paramType.length() == 0 ? Types.VARCHAR
					: MappingSQLType.mergeParamTypeToSQLType(paramType);
		} catch (IllegalArgumentException e) {
			return Types.VARCHAR;
		}
	}

	/**
	 * Adds a value to bind; a value of no known SQL type is bound as text.
	 */
	protected void bind(String value, int sqlType) {
		// The value at place i goes to mark i + 1, so values must be added in the order their
		// marks appear in the text.
		bindValues.addElement(new Object[] { value, Integer.valueOf(sqlType == 0 ? Types.VARCHAR : sqlType) });
	}

	/**
	 * The transaction isolation and read-only mode of the queriable the statement reads.
	 */
	protected abstract int[] getIsolationAndReadOnly();

	/**
	 * The most rows the statement returns; 0 for no limit.
	 */
	protected abstract int getMaxRowsOfQuery();

	@Override
	protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
		// Nothing is run before createDbQuery builds the statement.
		if (boundSql == null)
			return;
		int[] mode = getIsolationAndReadOnly();
		db = createJdbcDatabase(mode[0], mode[1]);
		// Connects only when the connection is not already open.
		if (db.getConnection() == null)
			db.connect();
		Connection conn = db.getConnection();
		statement = conn.prepareStatement(boundSql);
		// 0 or less sets no limit.
		if (getMaxRowsOfQuery() > 0)
			statement.setMaxRows(getMaxRowsOfQuery());
		for (int i = 0; i < bindValues.size(); i++) {
			Object[] v = (Object[]) bindValues.elementAt(i);
			int type = ((Integer) v[1]).intValue();
			if (v[0] == null)
				statement.setNull(i + 1, type);
			else
				statement.setObject(i + 1, v[0], type);
		}
		rs = statement.executeQuery();
	}

	@Override
	public void end() throws SQLException {
		// The statement is closed before its connection is disconnected; each field is cleared
		// before its close, so a second end() closes nothing twice.
		super.end();
		if (statement != null) {
			PreparedStatement s = statement;
			statement = null;
			s.close();
		}
		if (db != null) {
			JdbcDatabase d = db;
			db = null;
			d.disconnect();
		}
	}

	/**
	 * The statement, its values marked by "?".
	 */
	@Override
	public String getRawSqlStatement() {
		// An empty string rather than null before the statement is built.
		return boundSql == null ? "" : boundSql;
	}

	/**
	 * The statement as it runs, its values marked by "?".
	 */
	@Override
	protected void setUserDefinedSqlString() {
		sqlStatement = boundSql;
	}
}
