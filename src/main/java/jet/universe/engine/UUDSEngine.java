package jet.universe.engine;

import java.sql.SQLException;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.JRColDesc;
import jet.datasource.JRUserDataSource;
import jet.datasource.JRUserDataSourceException;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUDSField;
import jet.universe.JetUUniverse;
import jet.universe.JetUUserDataSource;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;
import toolkit.db.ParameterFormatInvalid;

/**
 * The query engine of a user data source of the catalog: it loads the source's class (a
 * JRUserDataSource), hands it the source's parameter text with the values of the parameters
 * (@name) in place, and reads the rows from the result set the class returns, whose columns are
 * the source's columns in order.
 */
public class UUDSEngine extends UQueryEngine {

	protected JetUUserDataSource uUDS;
	protected JRUserDataSource userDataSource;
	/** the parameter text handed to the source, with the parameter values in place */
	protected String dataSourceParams;
	/** whether the source handed out a result set that it has not released yet */
	private boolean fetched;

	public UUDSEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
			Vector groupParams, Vector subLinks, boolean bUseResultFile) throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
		super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, bUseResultFile);
		bUseUserDataSource = true;
	}

	@Override
	protected void setQuery(String strDBName, String strQryName) {
		super.setQuery(strDBName, strQryName);
		// The cast requires the named queriable to be a JetUUserDataSource; any other kind throws
		// ClassCastException.
		uUDS = (JetUUserDataSource) unvs.getQueriableByResourceName(strDBName, strQryName);
	}

	/**
	 * Every field the report maps must be a field of this user data source.
	 */
	@Override
	protected void initMappingFields() throws CannotFindEntity, CannotFindFrmlRefFld, FormulaHasGrammarError,
			FldNotFoundInQuery {
		super.initMappingFields();
		for (Enumeration e = htDbFields.keys(); e.hasMoreElements();) {
			Object key = e.nextElement();
			JetUDBField field = (JetUDBField) htDbFields.get(key);
			// The test is by identity with uUDS, so a field of the same name in another user data
			// source counts as missing.
			if (!(field instanceof JetUUDSField) || ((JetUUDSField) field).getUDS() != uUDS)
				throw new FldNotFoundInQuery(strQueryName, (String) key);
		}
	}

	/**
	 * The parameters the source's parameter text refers to.
	 */
	@Override
	void initParamNamesInQry() {
		paramNames = DbTools.getMappingNamesInRawSql(uUDS.getParameter());
	}

	@Override
	protected void initQuery() throws LoadUserDataSourceException {
		// The class is loaded and instantiated once per engine; later calls reuse it and only add
		// parameter descriptions.
		if (userDataSource == null) {
			String cls = uUDS.getUDSClassName();
			try {
				userDataSource = (JRUserDataSource) Class.forName(cls).newInstance();
			} catch (ClassNotFoundException e) {
				// Codes 1, 2 and 3 tell apart a missing class, a failed instantiation and a denied
				// access.
				throw new LoadUserDataSourceException(1, cls);
			} catch (InstantiationException e) {
				throw new LoadUserDataSourceException(2, cls);
			} catch (IllegalAccessException e) {
				throw new LoadUserDataSourceException(3, cls);
			}
		}
		Vector names = DbTools.getMappingNamesInRawSql(uUDS.getParameter());
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			JetUResourceEntity e = unvs.getDatabase(dataSourceName).getResourceByName(name);
			// Keys are upper case, so a parameter written in two cases is added once and an
			// existing description is never replaced; names that are not parameters are skipped.
			if (e instanceof JetUParameter && !paramsBuff.containsKey(name.toUpperCase())) {
				ParamDesc desc = ((JetUParameter) e).getParamDesc();
				desc.setBeColumn(0);
				paramsBuff.put(name.toUpperCase(), desc);
			}
		}
	}

	/**
	 * The source's parameter text with each parameter replaced by its value and the user name
	 * field by the report user's name; other names are dropped.
	 */
	protected void putParameterToDataSource() {
		StringBuffer result = new StringBuffer();
		// No parameter text gives an empty dataSourceParams.
		StringBuffer src = new StringBuffer(uUDS.getParameter() == null ? "" : uUDS.getParameter());
		StringBuffer before = new StringBuffer();
		String name;
		// Each pass appends the text before a name, then that name's value; after the loop, before
		// holds the text after the last name.
		while ((name = DbTools.getFirstParameterNameInString(src, before)) != null) {
			result.append(before);
			ParamDesc desc = (ParamDesc) paramsBuff.get(name.toUpperCase());
			// A parameter with a null value becomes empty text.
			if (desc != null)
				result.append(desc.getValue() == null ? "" : desc.getValue().toString());
			else if (DbTools.isSpecialField(name) == 0)
				result.append(rptUserName == null ? "" : rptUserName);
		}
		result.append(before);
		dataSourceParams = result.toString();
	}

	/**
	 * Sets the parameter text and maps the source's columns to the fields the report reads:
	 * column i (from 1) is the source column the field at place i-1 of the source is mapped to.
	 */
	@Override
	protected void createDbQuery() {
		// This must run before _getResultSet, which hands dataSourceParams to the source.
		putParameterToDataSource();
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
		// One slot more than columns so that places count from 1; slot 0 stays -1.
		int[] back = new int[columns.size() + 1];
		for (int i = 0; i < back.length; i++)
			back[i] = -1;
		for (int i = 0; fields != null && i < columns.size(); i++) {
			JetUUDSField col = (JetUUDSField) columns.elementAt(i);
			// A negative mapping index means the column's own place: column i=2 with index 4 goes
			// to slot 5, with -1 to slot 3.
			int pos = col.getColMappingIndex() >= 0 ? col.getColMappingIndex() + 1 : i + 1;
			for (Enumeration e = fields.keys(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				// A slot past the end is skipped, and only the first field found for a slot is
				// named; another field on the same column is left out of names.
				if (fields.get(key) == col && pos < back.length && back[pos] == -1) {
					names.addElement(key);
					// The place stored is the field's place in names, from 1.
					back[pos] = names.size();
				}
			}
		}
		return back;
	}

	@Override
	protected void _getResultSet() throws SQLException, ClassNotFoundException, ParameterFormatInvalid {
		try {
			rs = userDataSource.getResultSet(dataSourceParams);
			// Set only after the source returned a result set, so a failed fetch releases nothing
			// in end().
			fetched = true;
		} catch (JRUserDataSourceException e) {
			// Only the message of the source's exception is kept.
			throw new SQLException(e.getMessage());
		}
	}

	@Override
	public void end() throws SQLException {
		// The flag is cleared before the release, so a second end() does not release again even
		// when the first release failed.
		super.end();
		if (fetched) {
			fetched = false;
			try {
				userDataSource.releaseResultSet();
			} catch (JRUserDataSourceException e) {
				throw new SQLException(e.getMessage());
			}
		}
	}

	/**
	 * A user data source is not filtered by the database: links are tested on its rows.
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
	 * The columns of the user data source (JetUUDSField), in order.
	 */
	@Override
	protected Vector getTotalCols() {
		return uUDS.getColumns();
	}

	/**
	 * A user data source reads its own rows; it takes no column descriptions.
	 */
	@Override
	public JRColDesc[] getColDescs() {
		// Callers get null, not an empty array.
		return null;
	}

	/**
	 * A user data source runs no SQL statement.
	 */
	@Override
	protected void setUserDefinedSqlString() {
	}

	public JetUUserDataSource getDataSource() {
		return uUDS;
	}
}
