package jet.universe;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import jet.connect.DbColDesc;

import toolkit.db.ProcColumnInfo;

/**
 * A column of the result of a stored procedure in the catalog.
 */
public class JetUProcField extends JetUDBField implements JetUQueriableField {

	public JetUProcField() {
		super();
	}

	/**
	 * A field named resourceName for the procedure column col. The procedure's description names
	 * the column only; its values are taken as text until the result says more.
	 */
	public JetUProcField(String resourceName, String desc, ProcColumnInfo col) {
		// Every procedure column starts as a nullable-unknown VARCHAR with precision and scale 0.
		super(resourceName, desc, new DbColDesc(col.getName(), Types.VARCHAR, 0, 0,
				ResultSetMetaData.columnNullableUnknown), -1);
	}

	/**
	 * The procedure that yields this field, or null when it stands in none.
	 */
	public JetUProcedure getProcedure() {
		// A field whose parent is not a procedure gives null.
		return getParent() instanceof JetUProcedure ? (JetUProcedure) getParent() : null;
	}

	public String getInstancePrefix() {
		return "ProcField";
	}
}
