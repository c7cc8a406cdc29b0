package jet.universe.psql;

import java.util.Hashtable;
import java.util.Vector;

import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUDatabase;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUTableView;
import jet.universe.JetUUniverse;
import jet.universe.JetUWSOperationConnection;
import jet.universe.JetUWebServiceConnection;
import jet.util.SQLTraveler;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlJoin;
import toolkit.db.PsqlQuery;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * The statement of a catalog query: the tables it reads (PsqlTable, bound to the catalog's
 * tables and views of a connection), the columns it selects (PsqlSelColumn, a catalog formula
 * being a RptPsqlFormulaColumn), the joins of the tables, the search condition groups, and the
 * group-by and order-by columns. It is resolved against the catalog of one database, and writes
 * the SQL text of the query. A predicate of the search condition whose left operand is a catalog
 * formula cannot go to the database: it is kept apart as the query's formula selection, which
 * the query filters its records by.
 */
public class RptPsqlQuery extends PsqlQuery {

	protected transient JetUUniverse universe;
	protected String dbName;
	protected String pathName = "";
	protected String rptUserName;
	protected boolean resolved = false;

	/** the search condition groups that go to the database, set by prepareWhereClauseString */
	protected transient Vector sqlGroups;
	/** the formula selection, set by prepareWhereClauseString */
	protected transient String formulaSelection = "";
	/** the parameters of the search condition and their values, by upper-case name */
	protected transient Hashtable paramValues = new Hashtable();

	public RptPsqlQuery() {
		super();
	}

	/**
	 * Binds the query to the catalog universe and its database dbName, whose tables and
	 * formulas it is resolved against.
	 */
	public void setUniverse(JetUUniverse universe, String dbName) {
		this.universe = universe;
		this.dbName = dbName;
	}

	/**
	 * Unbinds the query from its catalog.
	 */
	public void setUniverse(JetUUniverse universe) {
		// With a null universe the database name is dropped too; otherwise the current dbName is
		// kept.
		setUniverse(universe, universe == null ? null : dbName);
	}

	protected JetUDatabase getDatabase() {
		return universe == null || dbName == null ? null : universe.getDatabase(dbName);
	}

	public String getPathName() {
		return pathName;
	}

	public void setPathName(String pathName) {
		// A null path is stored as an empty string, so getPathName never returns null.
		this.pathName = pathName == null ? "" : pathName;
	}

	public void setRptUserName(String name) {
		rptUserName = name;
	}

	public Vector getPsqlTables() {
		return vTables;
	}

	public boolean isResolved() {
		return resolved;
	}

	/**
	 * Binds each table to the catalog's table or view of its connection and takes the table's
	 * columns from the catalog's fields, binds each selected column to its table (dropping those
	 * whose table is gone) and each formula column to its formula, and resolves the joins.
	 * The query is resolved when all of it was found.
	 */
	public void resolveAll(JetUUniverse universe) {
		// A null argument keeps the current universe, which lets check pass the field itself.
		if (universe != null)
			this.universe = universe;
		// Cleared so that messages from an earlier resolve do not pile up.
		errors = "";
		JetUDatabase db = getDatabase();
		// Without a database the table loop does not run and the query stays unresolved.
		boolean ok = db != null;
		Vector catalogTables = new Vector();
		for (int i = 0; db != null && i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			// A table with no connection name belongs to the database's own connection.
			JetUConnection conn = t.connection != null ? db.getConnectionByResourceName(t.connection)
					: db.getConnection();
			// a table of a web service is one of an operation connection of the data source's connection
			for (int j = 0; conn == null && db.getConnection() instanceof JetUWebServiceConnection
					&& j < db.getConnection().getChildren().size(); j++) {
				Object op = db.getConnection().getChildren().elementAt(j);
				if (op instanceof JetUWSOperationConnection && ((JetUConnection) op).getResourceName().equalsIgnoreCase(t.connection))
					conn = (JetUConnection) op;
			}
			JetUTableView tv = conn == null ? null : conn.GetTableOrViewByResourceName(t.getMappingName());
			// A missing table is reported and adds no catalog table, and resolving goes on so that
			// every missing item is listed.
			if (tv == null) {
				errors += "Table " + t.getMappingName() + " is not in the catalog\n";
				ok = false;
				continue;
			}
			// Only the data object, the catalog table's connection, moves onto the query's table;
			// the query reads quoting and qualifying from it.
			PsqlTable ct = RptPsqlTools.UTableToPsqlTable(tv, true);
			catalogTables.addElement(ct);
			t.setDataObj(ct.getDataObj());
		}
		// The tables are set up before the selected columns are updated and before the joins,
		// which refer to them.
		initialPsqlTables(catalogTables);
		updateSelColumns();
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			if (col instanceof RptPsqlFormulaColumn) {
				// A missing formula leaves the column's formula null and the query unresolved.
				JetUFormula f = db == null ? null : db.getFormulaByResourceName(col.getName());
				((RptPsqlFormulaColumn) col).setUFormulaEntity(f);
				if (f == null) {
					errors += "Formula " + col.getName() + " is not in the catalog\n";
					ok = false;
				}
			} else if (col.table != null) {
				PsqlColumn c = col.table.getColumnByName(col.getName());
				// A column not found in its table keeps its type information and is not an error.
				if (c != null) {
					col.type = c.type;
					col.precision = c.precision;
					col.scale = c.scale;
					col.nullable = c.nullable;
				}
			}
		}
		updatePsqlJoins();
		// The query is resolved only when a database was found and nothing was reported.
		resolved = ok && errors.length() == 0;
	}

	/**
	 * @return null when the query is resolved, else what could not be resolved
	 */
	public String check() {
		// Resolution runs on demand and is tried again on each call while the query is unresolved.
		if (!resolved)
			resolveAll(universe);
		return resolved ? null : errors;
	}

	/**
	 * The parameters (@name) that the search condition (or the statement its author wrote, which
	 * stands in its place) refers to, by upper-case name, each with
	 * the value the catalog parameter gives (its first default value), or an empty string when
	 * it gives none.
	 */
	public Hashtable getParameterValuePairs() {
		// Rebuilt on every call so that names from an earlier condition do not linger; the field
		// and the return value are the same table.
		paramValues = new Hashtable();
		// A user-defined statement takes precedence over the groups.
		String text = getAllConditionText();
		Vector positions = SQLTraveler.find(text);
		JetUDatabase db = getDatabase();
		for (int i = 0; positions != null && i < positions.size(); i++) {
			SQLTraveler.Position p = (SQLTraveler.Position) positions.elementAt(i);
			String name = text.substring(p.start, p.end);
			JetUResourceEntity e = db == null ? null : db.getResourceByName(name);
			Object value = e instanceof JetUParameter ? ((JetUParameter) e).getValue() : null;
			// Upper-casing merges @a and @A into one entry, and the last occurrence wins. No value
			// becomes "", which getNullParameters reads as a null parameter.
			paramValues.put(name.toUpperCase(), value == null ? "" : value);
		}
		return paramValues;
	}

	private String getAllConditionText() {
		if (userDefinedQueryStmt.trim().length() > 0)
			return userDefinedQueryStmt;
		if (vSCGrps != null)
			return getStringOfWPGroups(vSCGrps);
		return getStringOfSearchConditionGroups();
	}

	/**
	 * Splits the search condition into what goes to the database and the formula selection:
	 * a predicate whose left operand names a formula of the catalog goes to the formula
	 * selection, joined by the logic that stands after it. With ignoreNullParams, and the query
	 * set to ignore a predicate whose parameter is null, the predicates whose parameters have no
	 * value are left out.
	 */
	public void prepareWhereClauseString(boolean ignoreNullParams) {
		// Reset first: with no groups, sqlGroups stays null and getWhereCnd falls back to the
		// whole search condition.
		sqlGroups = null;
		formulaSelection = "";
		if (vSCGrps == null)
			return;
		JetUDatabase db = getDatabase();
		// Null parameters are left out only when the caller asks for it and the query is set to
		// ignore them.
		Vector nullParams = ignoreNullParams && bIgnorePredicateIfParamIsNull ? getNullParameters() : null;
		StringBuffer formula = new StringBuffer();
		String pendingLogic = null;
		sqlGroups = new Vector();
		for (int i = 0; i < vSCGrps.size(); i++) {
			Vector group = (Vector) vSCGrps.elementAt(i);
			Vector sqlGroup = new Vector();
			for (int j = 0; j < group.size(); j++) {
				String[] p = (String[]) group.elementAt(j);
				// A skipped predicate's logic is dropped with it.
				if (nullParams != null && hasNullValueParamInThisPredicate(p, nullParams))
					continue;
				// Without a database, every predicate goes to the database.
				if (db != null && isFormulaOperand(db, p[0])) {
					// pendingLogic is the logic after the previous formula predicate, even across
					// groups; the first formula predicate gets no joiner. For example, "(@F1" "> "
					// "1" "OR" followed by "@F2" "=" "2" gives "(@F1 > 1 or @F2 = 2".
					if (pendingLogic != null)
						formula.append(' ').append(pendingLogic.toLowerCase()).append(' ');
					formula.append(p[0].substring(0, p[0].lastIndexOf('(') + 1).trim()).append('@')
							.append(stripAt(p[0].substring(p[0].lastIndexOf('(') + 1))).append(' ').append(p[1]).append(' ').append(p[2]);
					// A blank logic counts as LOGIC_AND.
					pendingLogic = p[3] == null || p[3].trim().length() == 0 ? LOGIC_AND : p[3];
				} else {
					sqlGroup.addElement(new String[] { p[0], p[1], p[2], p[3] });
				}
			}
			// A group whose predicates all went to the formula selection or were skipped is left
			// out entirely.
			if (!sqlGroup.isEmpty())
				sqlGroups.addElement(sqlGroup);
		}
		formulaSelection = formula.toString();
	}

	private Vector getNullParameters() {
		Vector v = new Vector();
		Hashtable pairs = getParameterValuePairs();
		for (java.util.Enumeration e = pairs.keys(); e.hasMoreElements();) {
			Object k = e.nextElement();
			// "" marks a parameter without a value; the keys are upper-case.
			if ("".equals(pairs.get(k)))
				v.addElement(k);
		}
		return v;
	}

	private static String stripAt(String s) {
		s = s.trim();
		return s.startsWith("@") ? s.substring(1) : s;
	}

	private static boolean isFormulaOperand(JetUDatabase db, String operand) {
		if (operand == null || operand.trim().length() == 0)
			return false;
		// Opening parentheses are blanked so that grouping before the name does not hide it, e.g.
		// "((@F1" is looked up as F1.
		return db.getFormulaByResourceName(stripAt(operand.replace('(', ' ').trim())) != null;
	}

	/**
	 * The predicates of the search condition on catalog formulas, as a formula expression; empty
	 * when there are none.
	 */
	public String getFormulaSelectionString() {
		return formulaSelection == null ? "" : formulaSelection;
	}

	/**
	 * The columns of the select list: the qualified, quoted column of each selected table
	 * column and the expression of each computed column, each followed by its mapping name as
	 * alias when withAlias, joined by commas. Formula columns are computed by the catalog and
	 * are left out.
	 */
	public String getSelectList(boolean withAlias) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			// Skipped before the isCompCol test, which is true for formula columns too.
			if (col instanceof RptPsqlFormulaColumn)
				continue;
			String item;
			if (col.isCompCol())
				item = col.getExpressionOfCompCol();
			else if (col.table != null)
				item = quote(col.table.getNameCorr(sqlMapInfo), col.table) + "." + quote(col.getName(sqlMapInfo), col.table);
			else
				item = quote(col.getName(sqlMapInfo), null);
			// An alias is written only when the mapping name differs from the name, ignoring case.
			if (withAlias && col.mappingName != null && !col.mappingName.equalsIgnoreCase(col.getName()))
				item += " " + quote(col.mappingName, col.table);
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(item);
		}
		return sb.toString();
	}

	private String quote(String name, PsqlTable table) {
		JetUSupportInfo info = getSupportInfo(table);
		// With no connection information and no auto quoting, the name is written as it is;
		// otherwise the default quote is a double quote.
		if (info == null && !bAutoQuote)
			return name;
		String q = info == null ? "\"" : info.getQuoteChar();
		return toolkit.db.DbTools.quotedWhenNeed(name, info == null ? "" : info.getExtraNameChar(), q,
				info == null ? "" : info.getExtraKeywords());
	}

	private JetUSupportInfo getSupportInfo(PsqlTable table) {
		// A column without a table takes the first table's connection; with no tables there is no
		// information.
		Object o = table == null ? (vTables.isEmpty() ? null : ((PsqlTable) vTables.elementAt(0)).getDataObj())
				: table.getDataObj();
		return o instanceof JetUConnection ? ((JetUConnection) o).getSupportInfo() : null;
	}

	private int getQualifyPattern(PsqlTable table) {
		Object o = table.getDataObj();
		// A data object that is not a connection means unqualified names.
		return o instanceof JetUConnection ? ((JetUConnection) o).getQualifiedNamePattern() : PsqlTable.UNQUALIFIED;
	}

	/**
	 * The FROM clause items: the tables that no join reaches as FROM references, and the joined
	 * tables as JOIN ... ON chains.
	 */
	public String getFromList() {
		StringBuffer sb = new StringBuffer();
		Vector joined = new Vector();
		for (int i = 0; i < vPsqlJoin.size(); i++) {
			PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);
			// Only resolved SQL-92 outer joins with both tables go into FROM; getInnerJoinCnd
			// writes the others.
			if (!join.isResolved() || join.getTableFrom() == null || join.getTableTo() == null
					|| !join.isOuterJoin() || !join.isSql92())
				continue;
			boolean fromIn = joined.contains(join.getTableFrom());
			// When only the to side is already in a chain, the sides swap and the direction flips.
			// For example, after A LEFT OUTER JOIN B, a left join C to B is written "RIGHT OUTER
			// JOIN C ON C.x = B.y", which still keeps every row of C.
			boolean swap = !fromIn && joined.contains(join.getTableTo());
			// A join with neither side in a chain starts a new comma-separated item.
			if (!fromIn && !swap) {
				if (sb.length() > 0)
					sb.append(", ");
				sb.append(tableRef(join.getTableFrom()));
			}
			// A full outer join reads the same either way, so swapping does not affect it.
			sb.append(join.isFullOuterJoin() ? " FULL OUTER JOIN " : join.isLeftOuterJoin() != swap ? " LEFT OUTER JOIN "
					: " RIGHT OUTER JOIN ");
			sb.append(tableRef(swap ? join.getTableFrom() : join.getTableTo())).append(" ON ").append(joinCondition(join));
			// Both tables are recorded so that later joins chain onto them and the table loop
			// below does not list them again.
			joined.addElement(join.getTableFrom());
			joined.addElement(join.getTableTo());
		}
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			if (joined.contains(t))
				continue;
			if (sb.length() > 0)
				sb.append(", ");
			sb.append(tableRef(t));
		}
		return sb.toString();
	}

	private String tableRef(PsqlTable t) {
		JetUSupportInfo info = getSupportInfo(t);
		if (info == null && !bAutoQuote)
			return t.getTableRef(getQualifyPattern(t), "", "", "", sqlMapInfo);
		return t.getTableRef(getQualifyPattern(t), info == null ? "" : info.getExtraNameChar(),
				info == null ? "\"" : info.getQuoteChar(), info == null ? "" : info.getExtraKeywords(), sqlMapInfo);
	}

	private String joinCondition(PsqlJoin join) {
		return quote(join.getTableFrom().getNameCorr(sqlMapInfo), join.getTableFrom()) + "."
				+ quote(join.getColumnFrom().getName(sqlMapInfo), join.getTableFrom()) + " " + join.getOperator() + " "
				+ quote(join.getTableTo().getNameCorr(sqlMapInfo), join.getTableTo()) + "."
				+ quote(join.getColumnTo().getName(sqlMapInfo), join.getTableTo());
	}

	/**
	 * The conditions of the inner joins (and of the outer joins not written in SQL-92 form),
	 * joined by AND; empty when there are none.
	 */
	public String getInnerJoinCnd() {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; i < vPsqlJoin.size(); i++) {
			PsqlJoin join = (PsqlJoin) vPsqlJoin.elementAt(i);
			if (!join.isResolved() || join.getColumnFrom() == null || join.getColumnTo() == null
					|| (join.isOuterJoin() && join.isSql92()))
				continue;
			if (sb.length() > 0)
				sb.append(" AND ");
			sb.append(joinCondition(join));
		}
		return sb.toString();
	}

	/**
	 * The search condition that goes to the database, as prepared by prepareWhereClauseString
	 * (or the whole search condition when it has not run), with the extended where added and
	 * the replaced where in its place when set; empty when there is none.
	 */
	public String getWhereCnd() {
		String where;
		if (sReplWhere != null)
			where = sReplWhere;
		else if (sqlGroups != null)
			where = sqlGroups.isEmpty() ? "" : getStringOfWPGroups(sqlGroups);
		else
			where = vSCGrps != null ? getStringOfWPGroups(vSCGrps) : getStringOfSearchConditionGroups();
		if (where == null)
			where = "";
		if (sExtWhere != null && sExtWhere.trim().length() > 0)
			where = where.trim().length() == 0 ? sExtWhere : "(" + where + ") AND (" + sExtWhere + ")";
		return where;
	}

	/**
	 * The SQL text of the query: SELECT [DISTINCT] select list FROM tables, WHERE the join
	 * conditions and the search condition (when withWhere), GROUP BY and ORDER BY the columns
	 * named for them. A user defined statement stands in place of all this.
	 */
	public String getRawQueryString(boolean withWhere) {
		// The user's statement is returned unchanged; withWhere has no effect on it.
		if (userDefinedQueryStmt != null && userDefinedQueryStmt.trim().length() > 0)
			return userDefinedQueryStmt;
		StringBuffer sb = new StringBuffer("SELECT ");
		if (bDistinct)
			sb.append("DISTINCT ");
		sb.append(getSelectList(true));
		sb.append(" FROM ").append(getFromList());
		String joins = getInnerJoinCnd();
		String where = withWhere ? getWhereCnd() : "";
		if (joins.length() > 0 || where.trim().length() > 0) {
			sb.append(" WHERE ");
			// The search condition is parenthesized so that an OR in it does not bind to the join
			// conditions.
			if (joins.length() > 0 && where.trim().length() > 0)
				sb.append(joins).append(" AND (").append(where).append(')');
			else
				sb.append(joins).append(where);
		}
		appendColumns(sb, " GROUP BY ", vGroupbySelCols);
		appendColumns(sb, " ORDER BY ", vOrderbySelCols);
		return sb.toString();
	}

	private void appendColumns(StringBuffer sb, String keyword, Vector cols) {
		boolean first = true;
		for (int i = 0; cols != null && i < cols.size(); i++) {
			Object o = cols.elementAt(i);
			// The keyword goes before the first written column only, so a list with nothing
			// written adds no clause.
			if (!(o instanceof PsqlSelColumn) || o instanceof RptPsqlFormulaColumn)
				continue;
			PsqlSelColumn col = (PsqlSelColumn) o;
			sb.append(first ? keyword : ", ");
			first = false;
			if (col.isCompCol())
				sb.append(col.getExpressionOfCompCol());
			else if (col.table != null)
				sb.append(quote(col.table.getNameCorr(sqlMapInfo), col.table)).append('.')
						.append(quote(col.getName(sqlMapInfo), col.table));
			else
				sb.append(quote(col.getName(sqlMapInfo), null));
		}
	}

	/**
	 * The SQL the query runs: its whole statement with the search condition.
	 */
	public String getSQL() {
		// Passing false keeps predicates with null parameters, while formula predicates still
		// leave the SQL.
		prepareWhereClauseString(false);
		return getRawQueryString(true);
	}

	/**
	 * Renames the catalog field oldName to newName in the mapping names of the selected columns
	 * and of the tables' columns.
	 *
	 * @return whether anything was renamed
	 */
	public boolean replaceFldName(String oldName, String newName) {
		boolean modified = false;
		for (int i = 0; i < vSelCols.size(); i++) {
			PsqlSelColumn col = (PsqlSelColumn) vSelCols.elementAt(i);
			// Formula columns keep their mapping name, which is the formula's name.
			if (!(col instanceof RptPsqlFormulaColumn) && col.mappingName != null
					&& col.mappingName.equalsIgnoreCase(oldName)) {
				col.mappingName = newName;
				modified = true;
			}
		}
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			PsqlColumn c = t.getColumnByMappingName(oldName);
			if (c != null) {
				c.mappingName = newName;
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * Renames the catalog table oldName to newName where the query names it.
	 *
	 * @return whether anything was renamed
	 */
	public boolean replaceTabName(String oldName, String newName) {
		boolean modified = false;
		for (int i = 0; i < vTables.size(); i++) {
			PsqlTable t = (PsqlTable) vTables.elementAt(i);
			if (t.getMappingName() != null && t.getMappingName().equalsIgnoreCase(oldName)) {
				// Only the catalog name changes; the table's name in the database stays.
				t.mappingName = newName;
				modified = true;
			}
		}
		return modified;
	}

	/**
	 * A copy of the query: copies of its tables, selected columns, joins, search condition
	 * groups and settings, bound to the same catalog.
	 */
	public RptPsqlQuery getCopy() {
		RptPsqlQuery q = new RptPsqlQuery();
		q.getFromJetObject(createJetObject());
		q.setUniverse(universe, dbName);
		q.setPathName(pathName);
		q.setMappingName(mappingName);
		q.rptUserName = rptUserName;
		// The copy is resolved only when bound to a catalog.
		if (universe != null)
			q.resolveAll(universe);
		return q;
	}

	/**
	 * Drops what the query holds at run time only: its resolved state and prepared where.
	 */
	public void clearMem() {
		sqlGroups = null;
		formulaSelection = "";
		paramValues = new Hashtable();
		resolved = false;
		for (int i = 0; i < vTables.size(); i++)
			((PsqlTable) vTables.elementAt(i)).setDataObj(null);
	}

	/**
	 * The stored form of the query.
	 */
	public JetRptPsqlQuery createJetObject() {
		JetRptPsqlQuery jo = new JetRptPsqlQuery();
		jo.putQuery(this);
		return jo;
	}

	/**
	 * Takes the query from its stored form.
	 */
	public void getFromJetObject(JetRptPsqlQuery jo) {
		jo.getQuery(this);
		// The groups are handed on as a copy, so whatever the rebuild changes does not touch the
		// loaded predicate arrays.
		if (vSCGrps != null && !vSCGrps.isEmpty())
			setSearchConditionGroups(scGroup2scExpression(RptPsqlTools.copyGroups(vSCGrps)));
		// A loaded query must be resolved again before use.
		resolved = false;
	}
}
