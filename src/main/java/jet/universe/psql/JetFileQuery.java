/*
 * Converts a file query's statement, qualifier and selected columns to and from string properties
 * of a stored object. putFileQuery turns each column into one string of ten fields joined by a
 * control character, and getFileQuery splits those strings back into new column objects in the
 * same order. Null text fields are stored as empty strings; all of them except the column name and
 * the statement read back as null.
 */
package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetObject;
import jet.controls.JetString;
import jet.controls.JetVector;

import toolkit.db.StmtSelCol;

/**
 * The stored form of a file query's statement, a child of the file query in the catalog file:
 * the statement, its qualifier, and each column as one entry of a list property, its parts
 * separated by a control character.
 */
public class JetFileQuery extends JetObject {

	private static final String SEP = "\1";

	public JetString statement = new JetString(this, "Statement");
	public JetString qualifier = new JetString(this, "Qualifier");
	public JetVector columns = new JetVector(this, "Columns");

	public JetFileQuery() {
		super();
	}

	private static String emptyIfNull(String v) {
		return v == null ? "" : v;
	}

	private static String nullIfEmpty(String v) {
		return v == null || v.length() == 0 ? null : v;
	}

	void putFileQuery(FileQuery q) {
		statement.set(q.getStatement());
		qualifier.set(q.getQualifier());
		Vector v = new Vector();
		Vector cols = q.getColumns();
		for (int i = 0; i < cols.size(); i++) {
			StmtSelCol c = (StmtSelCol) cols.elementAt(i);
			// The field order here (name, mapping name, qualifier, owner, table name, table index,
			// type, precision, scale, nullable) is the order getFileQuery reads from p[0] through
			// p[9].
			v.addElement(emptyIfNull(c.name) + SEP + emptyIfNull(c.mappingName) + SEP + emptyIfNull(c.getQualifier()) + SEP + emptyIfNull(c.getOwner()) + SEP
					+ emptyIfNull(c.getTableName()) + SEP + c.tableIndex + SEP + c.type + SEP + c.precision + SEP + c.scale
					+ SEP + c.nullable);
		}
		columns.set(v);
	}

	void getFileQuery(FileQuery q) {
		q.setStatement(statement.get());
		q.setQualifier(nullIfEmpty(qualifier.get()));
		q.columns = new Vector();
		Vector v = columns.get();
		for (int i = 0; v != null && i < v.size(); i++) {
			// The limit -1 keeps empty fields, trailing ones included. An entry with fewer than
			// ten fields throws ArrayIndexOutOfBoundsException below, and a non-numeric number
			// field throws NumberFormatException.
			String[] p = ((String) v.elementAt(i)).split(SEP, -1);
			StmtSelCol c = new StmtSelCol();
			c.name = p[0];
			c.mappingName = nullIfEmpty(p[1]);
			c.qualifier = nullIfEmpty(p[2]);
			c.owner = nullIfEmpty(p[3]);
			c.sTableName = nullIfEmpty(p[4]);
			c.tableIndex = Integer.parseInt(p[5]);
			c.type = Integer.parseInt(p[6]);
			c.precision = Integer.parseInt(p[7]);
			c.scale = Integer.parseInt(p[8]);
			c.nullable = Integer.parseInt(p[9]);
			q.columns.addElement(c);
		}
	}

	public String getInstancePrefix() {
		return "FileQuery";
	}
}
