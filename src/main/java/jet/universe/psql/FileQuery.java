package jet.universe.psql;

import java.util.Hashtable;
import java.util.Vector;

import jet.controls.JetObject;
import jet.universe.JetUConnection;
import jet.universe.JetUFormula;
import jet.universe.JetUParameter;
import jet.universe.JetUResourceEntity;
import jet.universe.JetUSupportInfo;
import jet.universe.JetUUniverse;
import jet.util.SQLTraveler;

import toolkit.db.StmtSelCol;

/**
 * The statement of a file query: SQL text that the user wrote (or imported from a file), which
 * may refer to catalog parameters and formulas as @name, the qualifier it is written for, and
 * the columns (StmtSelCol) it selects.
 */
public class FileQuery {

	protected String statement = "";
	protected String qualifier;
	protected Vector columns = new Vector();

	public FileQuery() {
	}

	public String getStatement() {
		return statement;
	}

	/**
	 * Sets the statement, as the user wrote it.
	 */
	public void setStatement(String statement) {
		// A null statement is stored as empty text, so the statement is never null.
		this.statement = statement == null ? "" : statement;
	}

	/**
	 * The statement as the user wrote it, comments included.
	 */
	public String getOriginalStatement() {
		// Returns the same text as getStatement.
		return statement;
	}

	public String getQualifier() {
		return qualifier;
	}

	public void setQualifier(String qualifier) {
		this.qualifier = qualifier;
	}

	/**
	 * The columns the statement selects (StmtSelCol), in order.
	 */
	public Vector getColumns() {
		return columns;
	}

	public StmtSelCol getColumnByName(String name) {
		// A null name finds nothing; among names differing only in case, the first wins.
		for (int i = 0; name != null && i < columns.size(); i++) {
			StmtSelCol c = (StmtSelCol) columns.elementAt(i);
			if (name.equalsIgnoreCase(c.getName()))
				return c;
		}
		return null;
	}

	/**
	 * Renames the column named oldName (compared without case) to newName.
	 */
	public void update(String oldName, String newName) {
		StmtSelCol c = getColumnByName(oldName);
		if (c != null) {
			c.name = newName;
			// The mapping name follows the rename only when it matched the old name, ignoring
			// case.
			if (c.mappingName != null && c.mappingName.equalsIgnoreCase(oldName))
				c.mappingName = newName;
		}
	}

	/**
	 * A copy of the statement, its qualifier and copies of its columns.
	 */
	public FileQuery getCopy() {
		FileQuery q = new FileQuery();
		// The copy goes through the stored form, so it holds only the column parts JetFileQuery
		// writes.
		q.getFromJetObject((JetFileQuery) putToJetObject(createJetObject()));
		return q;
	}

	/**
	 * A new, empty stored form for a file query.
	 */
	public JetObject createJetObject() {
		return new JetFileQuery();
	}

	/**
	 * Stores this statement into jo, a stored form made by {@link #createJetObject()}.
	 *
	 * @return jo
	 */
	public JetObject putToJetObject(JetObject jo) {
		((JetFileQuery) jo).putFileQuery(this);
		// jo must be a JetFileQuery, or the cast throws ClassCastException.
		return jo;
	}

	/**
	 * Takes the statement from its stored form.
	 */
	public void getFromJetObject(JetFileQuery jo) {
		jo.getFileQuery(this);
	}

	/**
	 * Same as the full form, with no formulas asked for and no report.
	 */
	public static boolean parseStatement(String sql, Hashtable params, Hashtable columns, Hashtable tables,
			Vector errors, JetUUniverse universe, String dataSourceName, JetUConnection connection,
			JetUSupportInfo supportInfo, Hashtable reportFormulas) {
		// Formulas go into a table that is dropped; only params and errors reach the caller.
		return parseStatement(sql, params, new Hashtable(), columns, tables, errors, universe, dataSourceName,
				connection, supportInfo, reportFormulas, "");
	}

	/**
	 * Finds the names a statement refers to as @name: each catalog parameter of the data source
	 * goes into params and each formula into formulas (the entity as key, the name as it stands
	 * in the statement as value); a formula of the report (in reportFormulas, by upper-case name)
	 * is taken before the catalog's. A name found nowhere is added to errors.
	 *
	 * @param columns, tables: the columns and tables the statement names, as the caller keeps
	 *            them; they are handed on unchanged
	 * @return whether every name was found
	 */
	public static boolean parseStatement(String sql, Hashtable params, Hashtable formulas, Hashtable columns,
			Hashtable tables, Vector errors, JetUUniverse universe, String dataSourceName, JetUConnection connection,
			JetUSupportInfo supportInfo, Hashtable reportFormulas, String reportName) {
		// A null statement counts as fully resolved and adds nothing.
		if (sql == null)
			return true;
		boolean ok = true;
		Vector positions = SQLTraveler.find(sql);
		for (int i = 0; positions != null && i < positions.size(); i++) {
			SQLTraveler.Position p = (SQLTraveler.Position) positions.elementAt(i);
			String name = sql.substring(p.start, p.end);
			// A report formula shadows a catalog parameter or formula of the same name.
			Object local = reportFormulas == null ? null : reportFormulas.get(name.toUpperCase());
			if (local != null) {
				formulas.put(local, name);
				continue;
			}
			// With no universe, every name not among the report formulas is an error.
			JetUResourceEntity e = universe == null ? null : universe.getMaterialByName(dataSourceName, name);
			if (e instanceof JetUParameter)
				params.put(e, name);
			else if (e instanceof JetUFormula)
				formulas.put(e, name);
			else {
				ok = false;
				// Each unresolved name is listed once, in the order first found.
				if (errors != null && !errors.contains(name))
					errors.addElement(name);
			}
		}
		// False when any name failed; the names that were found are still added.
		return ok;
	}
}
