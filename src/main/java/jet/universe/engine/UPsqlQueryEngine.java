package jet.universe.engine;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

import jet.datasource.JRColDesc;
import jet.datasource.LoadUserDataSourceException;
import jet.exception.FormulaRingException;
import jet.exception.ParseFormulaFailedException;
import jet.formula.ParamDesc;
import jet.universe.JetUCompColQueryField;
import jet.universe.JetUDBField;
import jet.universe.JetUParameter;
import jet.universe.JetUQuery;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUUniverse;
import jet.universe.exception.CannotFindEntity;
import jet.universe.exception.CannotFindFrmlRefFld;
import jet.universe.exception.CannotUseGlobalVarInFrmlWhere;
import jet.universe.exception.FldNotFoundInQuery;
import jet.universe.exception.FormulaHasGrammarError;
import jet.universe.exception.QueryWhereFormulaGrammarError;
import jet.universe.exception.SubLinkError;
import jet.universe.psql.RptPsqlQuery;
import jet.util.DbValueComparer;

/**
 * The query engine of a catalog query: it selects the fields the report reads from the query's
 * tables, joined as the query joins them, where the query's search condition, the report's
 * links, security and where portion hold, and binds the report's parameter values to the
 * statement's parameter references.
 */
public class UPsqlQueryEngine extends USqlQueryEngine {

	protected JetUQuery uQuery;
	/** the statement of the query, a copy resolved for this run */
	RptPsqlQuery psqlQuery;

	public UPsqlQueryEngine(JetUUniverse unvs, String dataSourceName, String strQueryName, Vector mappingFlds,
			Vector groupParams, Vector subLinks, Vector rptSubLinks, boolean bUseResultFile) throws CannotFindEntity,
			CannotFindFrmlRefFld, FormulaHasGrammarError, CannotUseGlobalVarInFrmlWhere, FormulaRingException,
			ParseFormulaFailedException, QueryWhereFormulaGrammarError, FldNotFoundInQuery, SubLinkError {
		super(unvs, dataSourceName, strQueryName, mappingFlds, groupParams, subLinks, rptSubLinks, bUseResultFile);
		// Assigned after super(...) returns, so it is still null in any method the super
		// constructor calls.
		psqlQuery = uQuery.getPsqlQuery().getCopy();
	}

	@Override
	protected void setQuery(String strDBName, String strQryName) {
		super.setQuery(strDBName, strQryName);
		uQuery = unvs.GetQueryByResourceName(strDBName, strQryName);
	}

	/**
	 * The parameters the query's search condition refers to.
	 */
	@Override
	void initParamNamesInQry() {
		paramNames = new Vector();
		Hashtable pairs = psqlQuery.getParameterValuePairs();
		// Hashtable order is unspecified, so paramNames does not follow the order of the
		// statement.
		for (Enumeration e = pairs.keys(); e.hasMoreElements();)
			paramNames.addElement(e.nextElement());
	}

	@Override
	protected void initQuery() throws LoadUserDataSourceException {
		psqlQuery.resolveAll(unvs);
		Hashtable pairs = psqlQuery.getParameterValuePairs();
		for (Enumeration e = pairs.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			if (paramsBuff.containsKey(name.toUpperCase()))
				continue;
			JetUResourceEntity entity = unvs.getDatabase(dataSourceName).getResourceByName(name);
			if (entity instanceof JetUParameter) {
				ParamDesc desc = ((JetUParameter) entity).getParamDesc();
				desc.setBeColumn(0);
				paramsBuff.put(name.toUpperCase(), desc);
			}
		}
	}

	/** The statement the query's author wrote, which stands in place of its tables; null for none. */
	private String userStatement() {
		String stmt = psqlQuery.getUserDefinedQueryStmt();
		// A blank statement counts as none, so the query's own tables are used.
		return stmt == null || stmt.trim().length() == 0 ? null : stmt;
	}

	private String column(String mappingName) {
		JetUResourceEntity e = unvs.getResourceByName(dataSourceName, strQueryName, mappingName);
		// Parentheses keep an expression such as "a+b" as one operand inside comparisons: "(a+b) =
		// ?".
		if (e instanceof JetUCompColQueryField)
			return "(" + ((JetUCompColQueryField) e).getExpression() + ")";
		// the columns of the author's statement are read by their names
		if (userStatement() != null)
			return e instanceof JetUDBField ? ((JetUDBField) e).getFldName() : mappingName;
		// Without an author's statement, columns are qualified by their tables.
		return getQaulifiedName(mappingName);
	}

	/**
	 * Builds the statement: the fields the report reads, then those its local filters read,
	 * FROM the query's tables (or the statement its author wrote), WHERE the joins, the search
	 * condition, the server links and
	 * security, the pushed down condition and the where portion, ORDER BY the report's order.
	 */
	@Override
	protected void createDbQuery() {
		bindValues = new Vector();
		vecDbFields = new Vector();
		StringBuffer select = new StringBuffer();
		// The Hashtable decides column order; vecDbFields records it, so result column i is
		// vecDbFields.elementAt(i - 1).
		for (Enumeration e = htDbFields.keys(); e.hasMoreElements();) {
			String name = (String) e.nextElement();
			vecDbFields.addElement(name);
			select.append(select.length() == 0 ? "" : ", ").append(column(name));
		}
		// Report fields come first, local filter fields after them; a name in both tables is
		// selected twice.
		int main = vecDbFields.size();
		vecDbFieldsInLocalWhere = new Vector();
		if (haveLocalWhere() && htDbFieldsInLocalWhere != null) {
			for (Enumeration e = htDbFieldsInLocalWhere.keys(); e.hasMoreElements();) {
				String name = (String) e.nextElement();
				vecDbFieldsInLocalWhere.addElement(name);
				select.append(select.length() == 0 ? "" : ", ").append(column(name));
			}
		}
		int total = main + vecDbFieldsInLocalWhere.size();
		// With 2 report fields and 1 filter field, total is 3: aiDbFieldsBackIndex {0, 1, 2, -1}
		// and aiDbFieldsInLocalWhereBackIndex {0, -1, -1, 1}; slot 0 is unused.
		aiDbFieldsBackIndex = new int[total + 1];
		aiDbFieldsInLocalWhereBackIndex = new int[total + 1];
		for (int i = 1; i <= total; i++) {
			aiDbFieldsBackIndex[i] = i <= main ? i : -1;
			aiDbFieldsInLocalWhereBackIndex[i] = i <= main ? -1 : i - main;
		}

		StringBuffer sql = new StringBuffer("SELECT ");
		if (psqlQuery.isDistinct())
			sql.append("DISTINCT ");
		// Values are bound in the same order their "?" marks appear in the text: the author's
		// statement, then the search condition, links, security, pushed down condition and where
		// portion. Moving a step breaks that pairing.
		Vector conditions = new Vector();
		// The author's statement becomes derived table Q; the query's joins and search condition
		// are not applied to it.
		if (userStatement() != null) {
			sql.append(select).append(" FROM (").append(bindParameters(userStatement())).append(") Q");
		} else {
			sql.append(select).append(" FROM ").append(psqlQuery.getFromList());
			psqlQuery.prepareWhereClauseString(true);
			addCondition(conditions, psqlQuery.getInnerJoinCnd());
			addCondition(conditions, bindParameters(psqlQuery.getWhereCnd()));
		}
		addLinks(conditions, serverLinks);
		addLinks(conditions, serverSecurity);
		addCondition(conditions, bindParameters(pushDownWhereString));
		addCondition(conditions, bindParameters(strWherePortion));
		// Each condition is parenthesized, so an OR inside one cannot widen the AND of the others.
		for (int i = 0; i < conditions.size(); i++)
			sql.append(i == 0 ? " WHERE " : " AND ").append('(').append(conditions.elementAt(i)).append(')');

		if (aOrderBys != null) {
			String order = prepareOrderByString(aOrderBys[0], aOrderBys[1]);
			// An empty order adds no ORDER BY.
			if (order != null && order.length() > 0)
				sql.append(" ORDER BY ").append(order);
		}
		boundSql = sql.toString();
	}

	/**
	 * Orders the rows as the report asks; a statement already built is built again with the
	 * order, unless it has run.
	 */
	@Override
	public void setOrderBy(Vector orderFields, Vector ascOrDesp) {
		super.setOrderBy(orderFields, ascOrDesp);
		// Rebuilt only when built and not yet run; createDbQuery resets bindValues, so text and
		// values stay in step.
		if (boundSql != null && rs == null) {
			createDbQuery();
			setUserDefinedSqlString();
		}
	}

	private static void addCondition(Vector conditions, String c) {
		// Null or blank conditions are dropped, so no empty "()" is added.
		if (c != null && c.trim().length() > 0)
			conditions.addElement(c);
	}

	/**
	 * Each link compares a field of the query with a value, bound as the field's type.
	 */
	private void addLinks(Vector conditions, Vector links) {
		for (int i = 0; links != null && i < links.size(); i++) {
			DbValueComparer link = (DbValueComparer) links.elementAt(i);
			// An unknown operator adds neither a condition nor a value, so marks and values stay
			// paired.
			if (link.operator < 0 || link.operator >= DbValueComparer.strOper.length)
				continue;
			String c = column(link.columnName) + " " + DbValueComparer.strOper[link.operator]
					+ (link.operator == DbValueComparer.IN ? " (?)" : " ?");
			// A missing or SQL null value is bound as null; type 0 becomes VARCHAR in bind.
			bind(link.value == null || link.value.isNull() ? null : link.value.toString(),
					link.value == null ? 0 : link.value.getSqlType());
			conditions.addElement(c);
		}
	}

	@Override
	protected int[] getIsolationAndReadOnly() {
		return new int[] { uQuery.getTransactionIsolation(), uQuery.getReadOnly() };
	}

	@Override
	protected int getMaxRowsOfQuery() {
		return uQuery.getMaxRows();
	}

	/**
	 * The fields of the query.
	 */
	@Override
	protected Vector getTotalCols() {
		return uQuery.getFields();
	}

	/**
	 * A query's columns are described by the database.
	 */
	@Override
	public JRColDesc[] getColDescs() {
		return null;
	}

	public RptPsqlQuery getPsqlQuery() {
		return psqlQuery;
	}
}
