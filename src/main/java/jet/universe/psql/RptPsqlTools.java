package jet.universe.psql;

import java.util.Vector;

import jet.controls.JetContainable;
import jet.universe.JetUConnection;
import jet.universe.JetUDBField;
import jet.universe.JetUTableView;

import toolkit.db.PsqlColumn;
import toolkit.db.PsqlTable;

/**
 * Helpers between the catalog's tables and the tables of a query statement.
 */
public class RptPsqlTools {

	private RptPsqlTools() {
	}

	/**
	 * The statement table for the catalog table or view table: its qualifier, owner and name in
	 * the database, its catalog name as mapping name, and its connection. An alias table of the
	 * catalog stands for its table under the alias as correlation name. With withColumns, the
	 * table gets a column for each field of the catalog table.
	 */
	public static PsqlTable UTableToPsqlTable(JetUTableView table, boolean withColumns) {
		// Blank qualifier and owner become null, so they count as absent rather than as empty name
		// parts.
		PsqlTable t = new PsqlTable(blankToNull(table.getQualifier()), blankToNull(table.getOwner()),
				table.getTableName(), table.getResourceName());
		if (table.isAlias())
			t.setCorrelationName(table.getResourceName());
		JetContainable conn = table.getParent();
		if (conn instanceof JetUConnection) {
			t.connection = ((JetUConnection) conn).getResourceName();
			// RptPsqlQuery reads quoting and name qualifying from this data object.
			t.setDataObj(conn);
		}
		if (withColumns) {
			Vector fields = table.getFields();
			for (int i = 0; i < fields.size(); i++) {
				JetUDBField f = (JetUDBField) fields.elementAt(i);
				// One column per field in field order, with the database name, the catalog name as
				// mapping name, and the type details.
				t.columns.addElement(new PsqlColumn(f.getFldName(), f.getResourceName(), f.getSqlType(),
						f.getPrecision(), f.getScale(), f.getNullable()));
			}
		}
		return t;
	}

	private static String blankToNull(String s) {
		return s == null || s.trim().length() == 0 ? null : s;
	}

	/**
	 * Whether table has a correlation name that the query gave it, rather than one of an alias
	 * table of the connection.
	 */
	public static boolean isQueryLevelAlias(PsqlTable table, JetUConnection connection) {
		String corr = table.getCorrelationName();
		if (corr == null || corr.length() == 0)
			return false;
		JetUTableView tv = connection == null ? null : connection.GetTableOrViewByResourceName(corr);
		// A correlation name that the connection does not know counts as the query's own; only a
		// matching alias table counts as the connection's.
		return tv == null || !tv.isAlias();
	}

	/**
	 * A copy of search condition groups (vectors of String[4] predicates) whose predicates can
	 * be changed without changing the originals.
	 */
	static Vector copyGroups(Vector groups) {
		Vector copy = new Vector(groups.size());
		for (int i = 0; i < groups.size(); i++) {
			Vector g = (Vector) groups.elementAt(i);
			Vector gc = new Vector(g.size());
			for (int j = 0; j < g.size(); j++)
				gc.addElement(((String[]) g.elementAt(j)).clone());
			copy.addElement(gc);
		}
		return copy;
	}
}
