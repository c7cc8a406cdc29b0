package jet.universe.engine;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.JRStopEngineException;
import jet.connect.DbProcedure;
import jet.datasource.JRColDesc;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUProcField;
import jet.universe.JetUProcParameter;
import jet.universe.JetUProcedure;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DateTimeFormat;
import toolkit.db.ParameterFormatInvalid;
import toolkit.db.ProcParaInfo;

/**
 * The query engine of a stored procedure of the catalog: it calls the procedure over the
 * catalog connection (DbProcedure binds the values of its parameters) and reads the rows of the
 * result set it returns, whose columns are the procedure's fields in order. A parameter of the
 * procedure whose value is "@name" takes the value of the catalog parameter of that name.
 */
public class UProcedureEngine extends UQueryEngine {

	protected JetUProcedure uProc;
	protected DbProcedure procedure;

	public UProcedureEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
			Vector groupParams, Vector subLinks, boolean bUseResultFile) throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
		super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, bUseResultFile);
	}

	@Override
	protected void setQuery(String strDBName, String strQryName) {
		super.setQuery(strDBName, strQryName);
		uProc = (JetUProcedure) unvs.getQueriableByResourceName(strDBName, strQryName);
	}

	/**
	 * The name of the catalog parameter a procedure parameter's value refers to ("@name"), or
	 * null when it gives a value of its own.
	 */
	private static String referredName(JetUProcParameter p) {
		String v = p.getValue();
		// "@dept" gives "dept"; "@" alone gives null, so it is sent as the literal value "@".
		return v != null && v.startsWith("@") && v.length() > 1 ? v.substring(1) : null;
	}

	@Override
	void initParamNamesInQry() {
		paramNames = new Vector();
		Vector params = uProc.getParameters();
		for (int i = 0; i < params.size(); i++) {
			String name = referredName((JetUProcParameter) params.elementAt(i));
			// Names follow parameter order and repeat when two parameters name the same catalog
			// parameter.
			if (name != null)
				paramNames.addElement(name);
		}
	}

	@Override
	protected void initQuery() throws LoadUserDataSourceException {
		Vector params = uProc.getParameters();
		for (int i = 0; i < params.size(); i++) {
			String name = referredName((JetUProcParameter) params.elementAt(i));
			// Keys are upper-cased, so names differing only in case share one description; one
			// already in paramsBuff is kept.
			if (name == null || paramsBuff.containsKey(name.toUpperCase()))
				continue;
			JetUResourceEntity e = unvs.getDatabase(dataSourceName).getResourceByName(name);
			if (e instanceof JetUParameter) {
				ParamDesc desc = ((JetUParameter) e).getParamDesc();
				desc.setBeColumn(0);
				paramsBuff.put(name.toUpperCase(), desc);
			}
		}
	}

	/**
	 * The procedure's parameters for the call, each referring one with the value of the
	 * catalog parameter it names.
	 */
	protected Vector getCallParameters() {
		Vector result = new Vector();
		Vector params = uProc.getParameters();
		for (int i = 0; i < params.size(); i++) {
			JetUProcParameter p = (JetUProcParameter) params.elementAt(i);
			String value = p.getValue();
			String name = referredName(p);
			boolean isNull = p.getbNull();
			if (name != null) {
				ParamDesc desc = (ParamDesc) paramsBuff.get(name.toUpperCase());
				// Without a description the parameter keeps its own value and null flag, so the
				// literal "@name" text is sent.
				if (desc != null) {
					// A catalog parameter with no value sends SQL null, overriding the procedure
					// parameter's own null flag.
					value = desc.getValue() == null ? null : desc.getValue().toString();
					isNull = value == null;
				}
			}
			result.addElement(new ProcParaInfo(p.getIndex(), p.getParameterName(), p.getType(), p.getSQLType(),
					p.getSQLTypeName(), p.getPrecision(), p.getLength(), (short) p.getScale(), (short) p.getRadix(),
					(short) p.getNullable(), isNull, value));
		}
		return result;
	}

	/**
	 * Prepares the call of the procedure and maps its result columns to the fields the report
	 * reads.
	 */
	@Override
	protected void createDbQuery() {
		// getCallParameters reads paramsBuff, so the values sent are those present when this runs.
		procedure = new DbProcedure(createJdbcDatabase(uProc.getTransactionIsolation(), uProc.getReadOnly()),
				uProc.getQualifier(), uProc.getOwner(), uProc.getProcedureName(), getCallParameters(),
				jCnnt.getQualifiedNamePattern(), new DateTimeFormat(jCnnt.getDateFormat(), jCnnt.getTimeFormat(),
						jCnnt.getTimestampFormat()));
		procedure.getSupportInfo(getSupportInfo());
		procedure.setMaxRows(uProc.getMaxRows());
		procedure.setMaxDuration(uProc.getMaxDuration());
		Vector columns = getTotalCols();
		vecDbFields = new Vector();
		aiDbFieldsBackIndex = backIndex(columns, htDbFields, vecDbFields);
		if (haveLocalWhere()) {
			vecDbFieldsInLocalWhere = new Vector();
			aiDbFieldsInLocalWhereBackIndex = backIndex(columns, htDbFieldsInLocalWhere, vecDbFieldsInLocalWhere);
		}
	}

	/**
	 * For each result column (from 1), the place (from 1) in names of the field in fields that
	 * reads it, or -1; names gets the fields' names in the order of their columns.
	 */
	private static int[] backIndex(Vector columns, Hashtable fields, Vector names) {
		// Slot i + 1 is for columns.elementAt(i); slot 0 is unused.
		int[] back = new int[columns.size() + 1];
		for (int i = 0; i < back.length; i++)
			back[i] = -1;
		// A null table leaves every slot -1.
		for (int i = 0; fields != null && i < columns.size(); i++) {
			JetUDBField col = (JetUDBField) columns.elementAt(i);
			for (Enumeration e = fields.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				// Fields match by identity, not by name. With columns [A, B] and fields {"x" to
				// B}: names ["x"], back {-1, -1, 1}. When two keys map to one column, the first
				// the Hashtable enumerates wins.
				if (fields.get(key) == col && back[i + 1] == -1) {
					names.addElement(key);
					back[i + 1] = names.size();
				}
			}
		}
		return back;
	}

	@Override
	protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
		// Before createDbQuery there is no call to run, and rs is left as it is.
		if (procedure == null)
			return;
		try {
			rs = procedure.getResultSet();
		} catch (JRStopEngineException e) {
			rs = null;
		}
	}

	@Override
	public void end() throws SQLException {
		if (procedure != null) {
			// The statement text is taken before close, so it can still be reported after the run.
			sqlStatement = procedure.getSqlStatement();
			rs = null;
			DbProcedure p = procedure;
			// Cleared before close, so a second end() does not close the call again, even if close
			// throws.
			procedure = null;
			p.close();
		}
		super.end();
	}

	/**
	 * A procedure's rows are not filtered by the database: links are tested on them.
	 */
	@Override
	public boolean supportServerSubLink() {
		return false;
	}

	@Override
	public boolean supportOrderBy() {
		return false;
	}

	/**
	 * The result columns of the procedure (JetUProcField), in order.
	 */
	@Override
	protected Vector getTotalCols() {
		return uProc.getFields();
	}

	@Override
	public JRColDesc[] getColDescs() {
		return null;
	}

	/**
	 * The call statement of the procedure, as the run reports it.
	 */
	@Override
	protected void setUserDefinedSqlString() {
		// Before createDbQuery, sqlStatement is left unchanged.
		if (procedure != null)
			sqlStatement = procedure.getSqlStatement();
	}

	/**
	 * @return the statement that calls the procedure, null before the engine started
	 */
	public DbProcedure getDbProcedure() {
		return procedure;
	}

	public JetUProcedure getProcedure() {
		return uProc;
	}
}
