/*
 * Stores a catalog query's statement in list, boolean, string and number properties and reads it
 * back. putQuery turns each table, selected column, join and search condition group into one
 * string: fields are joined by the first control character, a column's conditions and a group's
 * predicates by the second, and a predicate's four parts by the third. Group-by and order-by
 * columns become their positions in the selected columns. getQuery empties the query's tables,
 * columns and joins and rebuilds them in that order, so the tables exist before the selected
 * columns look up their table among them.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;

import toolkit.db.PsqlJoin;
import toolkit.db.PsqlSelColumn;
import toolkit.db.PsqlTable;

/**
 * The stored form of a catalog query's statement, a child of the query in the catalog file. Each
 * table, selected column, join and search condition group is kept as one entry of a list
 * property, its parts separated by a control character; group-by and order-by columns are kept
 * by their place in the selected columns.
 */
public class JetRptPsqlQuery extends JetObject {

	private static final String SEP = "\1";
	private static final String SEP2 = "\2";
	private static final String SEP3 = "\3";

	public JetVector tables = new JetVector(this, "Tables");
	public JetVector selColumns = new JetVector(this, "SelColumns");
	public JetVector joins = new JetVector(this, "Joins");
	public JetVector scGroups = new JetVector(this, "SCGroups");
	public JetVector groupBy = new JetVector(this, "GroupBy");
	public JetVector orderBy = new JetVector(this, "OrderBy");
	public JetBoolean distinct = new JetBoolean(this, "Distinct", false);
	public JetBoolean autoQuote = new JetBoolean(this, "AutoQuote", false);
	public JetBoolean ignoreNullParam = new JetBoolean(this, "IgnorePredicateIfParamIsNull", false);
	public JetBoolean share = new JetBoolean(this, "Share", false);
	public JetString userDefinedStmt = new JetString(this, "UserDefinedStmt");
	public JetString extendedWhere = new JetString(this, "ExtendedWhere");
	public JetString username = new JetString(this, "Username");
	public JetString password = new JetString(this, "Password");
	public JetNumber ver = new JetNumber(this, "Ver", 1);

	public JetRptPsqlQuery() {
		super();
	}

	private static String emptyIfNull(String v) {
		return v == null ? "" : v;
	}

	private static String nullIfEmpty(String v) {
		return v == null || v.length() == 0 ? null : v;
	}

	/**
	 * Always returns exactly parts pieces, cut at the first parts-1 occurrences of sep; the last
	 * piece keeps the rest. Missing pieces come back empty rather than throwing. For example,
	 * split("a\1b", "\1", 3) gives "a", then "b" (no further sep), then "" because from has
	 * reached the end.
	 */
	private static String[] split(String v, String sep, int parts) {
		String[] r = new String[parts];
		int from = 0;
		for (int i = 0; i < parts; i++) {
			int at = i == parts - 1 ? -1 : v.indexOf(sep, from);
			r[i] = at < 0 ? v.substring(Math.min(from, v.length())) : v.substring(from, at);
			from = at < 0 ? v.length() : at + sep.length();
		}
		return r;
	}

	/**
	 * An empty string gives an empty list, not one empty element, so a column stored with no
	 * conditions reads back with none. Otherwise n separators give n+1 elements, with empty ones
	 * kept.
	 */
	private static Vector splitList(String v, String sep) {
		Vector r = new Vector();
		if (v.length() == 0)
			return r;
		for (int from = 0;;) {
			int at = v.indexOf(sep, from);
			r.addElement(at < 0 ? v.substring(from) : v.substring(from, at));
			if (at < 0)
				return r;
			from = at + sep.length();
		}
	}

	/**
	 * A null vector or null element is written as empty, so this is the inverse of splitList for
	 * any list except one holding a single empty string, which reads back as an empty list.
	 */
	private static String join(Vector v, String sep) {
		StringBuffer sb = new StringBuffer();
		for (int i = 0; v != null && i < v.size(); i++) {
			if (i > 0)
				sb.append(sep);
			sb.append(emptyIfNull((String) v.elementAt(i)));
		}
		return sb.toString();
	}

	/**
	 * Stores the statement of query.
	 */
	void putQuery(RptPsqlQuery q) {
		Vector v = new Vector();
		for (int i = 0; i < q.vTables.size(); i++) {
			PsqlTable t = (PsqlTable) q.vTables.elementAt(i);
			// Six fields in the order getQuery reads with split(..., 6): qualifier, owner, name,
			// mapping name, correlation name and connection.
			v.addElement(emptyIfNull(t.qualifier) + SEP + emptyIfNull(t.owner) + SEP + emptyIfNull(t.name) + SEP + emptyIfNull(t.mappingName) + SEP
					+ emptyIfNull(t.correlationName) + SEP + emptyIfNull(t.connection));
		}
		tables.set(v);

		v = new Vector();
		for (int i = 0; i < q.vSelCols.size(); i++) {
			PsqlSelColumn c = (PsqlSelColumn) q.vSelCols.elementAt(i);
			// The formula test must come first, because a formula column also answers true to
			// isCompCol. "C" marks any other computed column and "T" a table column.
			String kind = c instanceof RptPsqlFormulaColumn ? "F" : c.isCompCol() ? "C" : "T";
			// Fifteen fields. The correlation name comes from the bound table when there is one,
			// else from the column's own corr. On reading, only "T" entries restore the qualifier
			// through the correlation name, and only "C" entries restore the expression.
			v.addElement(kind + SEP + emptyIfNull(c.name) + SEP + emptyIfNull(c.mappingName) + SEP + emptyIfNull(c.getQualifier()) + SEP
					+ emptyIfNull(c.getOwner()) + SEP + emptyIfNull(c.getTableName()) + SEP + emptyIfNull(c.table == null ? c.corr
							: c.table.getCorrelationName()) + SEP + emptyIfNull(c.sExpression) + SEP + c.type + SEP
					+ c.precision + SEP + c.scale + SEP + c.nullable + SEP + c.isHide() + SEP + c.getArray() + SEP
					+ join(c.vConditions, SEP2));
		}
		selColumns.set(v);

		v = new Vector();
		for (int i = 0; i < q.vPsqlJoin.size(); i++) {
			PsqlJoin j = (PsqlJoin) q.vPsqlJoin.elementAt(i);
			// Each join end is stored as a position in vTables; if a bound table is not in the
			// list, indexOf gives -1. Columns are stored by the resolved column's mapping name, or
			// else by the join's own column string.
			int from = j.getTableFrom() == null ? j.idxTableFrom : q.vTables.indexOf(j.getTableFrom());
			int to = j.getTableTo() == null ? j.idxTableTo : q.vTables.indexOf(j.getTableTo());
			String colFrom = j.getColumnFrom() == null ? j.sColFrom : j.getColumnFrom().getMappingName();
			String colTo = j.getColumnTo() == null ? j.sColTo : j.getColumnTo().getMappingName();
			v.addElement(from + SEP + emptyIfNull(colFrom) + SEP + emptyIfNull(j.operator) + SEP + to + SEP + emptyIfNull(colTo) + SEP
					+ j.joinType + SEP + j.bSql92);
		}
		joins.set(v);

		v = new Vector();
		Vector groups = q.vSCGrps;
		// With no structured groups, non-blank condition text is stored as one group holding one
		// predicate: the whole text as left operand, with the other three parts empty. Blank text
		// stores no group at all.
		if (groups == null) {
			String text = q.getStringOfSearchConditionGroups();
			if (text != null && text.trim().length() > 0) {
				groups = new Vector();
				Vector g = new Vector();
				g.addElement(new String[] { text, "", "", "" });
				groups.addElement(g);
			}
		}
		for (int i = 0; groups != null && i < groups.size(); i++) {
			Vector g = (Vector) groups.elementAt(i);
			StringBuffer sb = new StringBuffer();
			for (int k = 0; k < g.size(); k++) {
				String[] p = (String[]) g.elementAt(k);
				if (k > 0)
					sb.append(SEP2);
				sb.append(emptyIfNull(p[0])).append(SEP3).append(emptyIfNull(p[1])).append(SEP3).append(emptyIfNull(p[2])).append(SEP3)
						.append(emptyIfNull(p[3]));
			}
			v.addElement(sb.toString());
		}
		scGroups.set(v);

		groupBy.set(indexes(q.vSelCols, q.vGroupbySelCols));
		orderBy.set(indexes(q.vSelCols, q.vOrderbySelCols));
		distinct.set(q.bDistinct);
		autoQuote.set(q.bAutoQuote);
		ignoreNullParam.set(q.isIgnorePredicateIfParamIsNull());
		share.set(q.getShare());
		userDefinedStmt.set(q.getUserDefinedQueryStmt());
		extendedWhere.set(q.getExtendedWhere());
		username.set(q.getUsername());
		password.set(q.getPassword());
		ver.set(q.ver);
	}

	/**
	 * Returns the position of each column of some within all, as strings. Columns not found are
	 * dropped, and a duplicate maps to its first position. For example, all [a, b, c] and some [c,
	 * a] give ["2", "0"].
	 */
	private static Vector indexes(Vector all, Vector some) {
		Vector v = new Vector();
		for (int i = 0; some != null && i < some.size(); i++) {
			int at = all.indexOf(some.elementAt(i));
			if (at >= 0)
				v.addElement(String.valueOf(at));
		}
		return v;
	}

	/**
	 * Puts the stored statement into query, in place of what it held.
	 */
	void getQuery(RptPsqlQuery q) {
		// The query's own vectors are emptied and refilled in place, not replaced.
		q.vTables.removeAllElements();
		Vector v = tables.get();
		for (int i = 0; v != null && i < v.size(); i++) {
			String[] p = split((String) v.elementAt(i), SEP, 6);
			PsqlTable t = new PsqlTable(nullIfEmpty(p[0]), nullIfEmpty(p[1]), p[2], nullIfEmpty(p[3]));
			t.correlationName = nullIfEmpty(p[4]);
			t.connection = nullIfEmpty(p[5]);
			q.vTables.addElement(t);
		}

		q.vSelCols.removeAllElements();
		v = selColumns.get();
		for (int i = 0; v != null && i < v.size(); i++) {
			String[] p = split((String) v.elementAt(i), SEP, 15);
			// A formula column is rebuilt from its name alone. Its table and expression fields are
			// not restored, just as a "C" column gets back no table.
			PsqlSelColumn c = p[0].equals("F") ? new RptPsqlFormulaColumn(p[1]) : new PsqlSelColumn();
			c.name = p[1];
			c.mappingName = nullIfEmpty(p[2]);
			if (p[0].equals("T")) {
				c.qualifier = nullIfEmpty(p[3]);
				c.owner = nullIfEmpty(p[4]);
				c.sTableName = nullIfEmpty(p[5]);
				c.corr = nullIfEmpty(p[6]);
				// The table is looked up among the tables rebuilt above; it is left null when no
				// table matches.
				c.table = PsqlTable.getTableByName(q.vTables, c.qualifier, c.owner, c.sTableName, c.corr, false);
			} else if (p[0].equals("C")) {
				c.sExpression = p[7];
			}
			c.type = Integer.parseInt(p[8]);
			c.precision = Integer.parseInt(p[9]);
			c.scale = Integer.parseInt(p[10]);
			c.nullable = Integer.parseInt(p[11]);
			c.setHide(Boolean.valueOf(p[12]).booleanValue());
			c.setArray(Boolean.valueOf(p[13]).booleanValue());
			c.vConditions = splitList(p[14], SEP2);
			q.vSelCols.addElement(c);
		}

		q.vPsqlJoin.removeAllElements();
		v = joins.get();
		for (int i = 0; v != null && i < v.size(); i++) {
			String[] p = split((String) v.elementAt(i), SEP, 7);
			// The join is rebuilt from table positions and column strings, not bound to table
			// objects. A non-numeric position or join type throws NumberFormatException.
			PsqlJoin j = new PsqlJoin(Integer.parseInt(p[0]), p[1], p[2], Integer.parseInt(p[3]), p[4],
					Integer.parseInt(p[5]));
			j.bSql92 = Boolean.valueOf(p[6]).booleanValue();
			q.vPsqlJoin.addElement(j);
		}

		v = scGroups.get();
		// vSCGrps stays null when nothing is stored, which is what lets putQuery and the query
		// fall back to the plain condition text. Each predicate is padded to four parts by split.
		q.vSCGrps = null;
		for (int i = 0; v != null && i < v.size(); i++) {
			Vector preds = splitList((String) v.elementAt(i), SEP2);
			Vector g = new Vector();
			for (int k = 0; k < preds.size(); k++)
				g.addElement(split((String) preds.elementAt(k), SEP3, 4));
			if (q.vSCGrps == null)
				q.vSCGrps = new Vector();
			q.vSCGrps.addElement(g);
		}

		q.vGroupbySelCols = pick(q.vSelCols, groupBy.get());
		q.vOrderbySelCols = pick(q.vSelCols, orderBy.get());
		q.bDistinct = distinct.get();
		q.bAutoQuote = autoQuote.get();
		q.setIgnorePredicateIfParamIsNull(ignoreNullParam.get());
		q.setShare(share.get());
		q.setUserDefinedQueryStmt(userDefinedStmt.get());
		// Empty stored strings become null for the extended where, username and password. The user
		// defined statement is kept as stored.
		q.setExtendedWhere(nullIfEmpty(extendedWhere.get()));
		q.setUsername(nullIfEmpty(username.get()));
		q.setPassword(nullIfEmpty(password.get()));
		q.ver = ver.get();
	}

	private static Vector pick(Vector all, Vector idx) {
		Vector v = new Vector();
		for (int i = 0; idx != null && i < idx.size(); i++) {
			// A stored index that is not a number throws NumberFormatException. An index outside
			// the selected columns is skipped, so the list can come back shorter than stored.
			int at = Integer.parseInt((String) idx.elementAt(i));
			if (at >= 0 && at < all.size())
				v.addElement(all.elementAt(at));
		}
		return v;
	}

	public String getInstancePrefix() {
		return "PsqlQuery";
	}
}
