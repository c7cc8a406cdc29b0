package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.JRColDesc;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUDBField;
import jet.universe.JetUFileQuery;
import jet.universe.JetUFileQueryField;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;

import toolkit.db.DbTools;

/**
 * The query engine of a file query of the catalog: it runs the query's statement as written
 * (without its comments), the report's parameter values bound to its parameter references, and
 * reads the fields of the report from the statement's columns by their place. Links are tested
 * on the rows, as the statement cannot be changed.
 */
public class UFileQueryEngine extends USqlQueryEngine {

	protected JetUFileQuery uFileQuery;

	public UFileQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
			Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile) throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
		super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, rptSubLinks, bUseResultFile);
	}

	@Override
	protected void setQuery(String strDBName, String strQryName) {
		super.setQuery(strDBName, strQryName);
		// The cast throws ClassCastException when the resource is not a file query; a missing
		// resource leaves uFileQuery null.
		uFileQuery = (JetUFileQuery) unvs.getQueriableByResourceName(strDBName, strQryName);
	}

	/**
	 * The parameters the statement refers to.
	 */
	@Override
	void initParamNamesInQry() {
		paramNames = DbTools.getMappingNamesInRawSql(uFileQuery.getSQLString());
	}

	@Override
	protected void initQuery() throws LoadUserDataSourceException {
		Vector names = DbTools.getMappingNamesInRawSql(uFileQuery.getSQLString());
		for (int i = 0; i < names.size(); i++) {
			String name = (String) names.elementAt(i);
			// Keys are upper-cased, so @p and @P share one description, and a description already
			// in paramsBuff is kept.
			if (paramsBuff.containsKey(name.toUpperCase()))
				continue;
			// Only references that name a catalog parameter are added; bindParameters keeps the
			// others as "@name" or binds them as special fields.
			JetUResourceEntity e = unvs.getDatabase(dataSourceName).getResourceByName(name);
			if (e instanceof JetUParameter) {
				ParamDesc desc = ((JetUParameter) e).getParamDesc();
				desc.setBeColumn(0);
				paramsBuff.put(name.toUpperCase(), desc);
			}
		}
	}

	/**
	 * Binds the statement and maps its columns (by their place, from 1) to the fields the report
	 * reads.
	 */
	@Override
	protected void createDbQuery() {
		bindValues = new Vector();
		// bindValues is reset first because bindParameters appends to it; without the reset, a
		// second build would bind every value twice.
		boundSql = bindParameters(uFileQuery.getSQLString());
		int count = getTotalCols().size();
		vecDbFields = new Vector();
		// getTotalCols has one field per column of the statement, so count is the number of
		// columns.
		aiDbFieldsBackIndex = backIndex(count, htDbFields, vecDbFields);
		if (haveLocalWhere()) {
			vecDbFieldsInLocalWhere = new Vector();
			aiDbFieldsInLocalWhereBackIndex = backIndex(count, htDbFieldsInLocalWhere, vecDbFieldsInLocalWhere);
		}
	}

	/**
	 * For each column place from 1 to count, the place (from 1) in names of the field that reads
	 * it, or -1; slot 0 is unused. With count 3, X at column 2 and Y at column 3, enumerated in
	 * that order: names [X, Y], back {-1, -1, 1, 2}.
	 */
	private static int[] backIndex(int count, Hashtable fields, Vector names) {
		int[] back = new int[count + 1];
		for (int i = 0; i < back.length; i++)
			back[i] = -1;
		// A null table leaves every slot -1 and names empty.
		for (Enumeration e = fields == null ? null : fields.keys(); e != null && e.hasMoreElements();) {
			String key = (String) e.nextElement();
			JetUDBField f = (JetUDBField) fields.get(key);
			int pos = f.getColIndex();
			// Places outside 1..count are ignored; when two fields read one column, the first the
			// Hashtable enumerates wins, and that order is unspecified.
			if (f instanceof JetUFileQueryField && pos > 0 && pos <= count && back[pos] == -1) {
				names.addElement(key);
				back[pos] = names.size();
			}
		}
		return back;
	}

	@Override
	public boolean supportServerSubLink() {
		return false;
	}

	@Override
	public boolean supportOrderBy() {
		return false;
	}

	@Override
	protected int[] getIsolationAndReadOnly() {
		return new int[] { uFileQuery.getTransactionIsolation(), uFileQuery.getReadOnly() };
	}

	@Override
	protected int getMaxRowsOfQuery() {
		return uFileQuery.getMaxRows();
	}

	/**
	 * The fields of the file query, one for each column of its statement.
	 */
	@Override
	protected Vector getTotalCols() {
		return uFileQuery.getFields();
	}

	@Override
	public JRColDesc[] getColDescs() {
		return null;
	}
}
