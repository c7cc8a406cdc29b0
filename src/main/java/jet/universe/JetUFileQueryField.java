package jet.universe;

import java.sql.ResultSetMetaData;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetString;

import toolkit.db.StmtSelCol;

/**
 * A field of a file query: one of the columns its statement selects, at its place (from 1) in
 * the statement's select list. It keeps the name of the table the column comes from.
 */
public class JetUFileQueryField extends JetUDBField implements JetUQueriableField {

	public JetString tableName = new JetString(this, "TableName");

	public JetUFileQueryField() {
		super();
	}

	public JetUFileQueryField(String resourceName, String desc, StmtSelCol col, int index) {
		super(resourceName, desc, new DbColDesc(col.getName(), col.getType(), col.getPrecision(), col.getScale(),
				col.getType() == 0 ? ResultSetMetaData.columnNullableUnknown : col.getNullable()), index);
		// A null table name is stored as "", so a field built here never reports null.
		tableName.set(col.getTableName() == null ? "" : col.getTableName());
	}

	/**
	 * The file query that holds this field, or null when it stands in none.
	 */
	public JetUFileQuery getFileQuery() {
		JetContainable p = getParent();
		return p instanceof JetUFileQuery ? (JetUFileQuery) p : null;
	}

	public JetUDatabase getDatabase() {
		JetUFileQuery query = getFileQuery();
		// The database comes from the file query when the field is in one, not from walking its
		// own parents.
		return query == null ? super.getDatabase() : query.getDatabase();
	}

	/**
	 * The name of the table the column comes from, empty when the statement names none.
	 */
	public String getTableName() {
		return tableName.get();
	}

	public String getInstancePrefix() {
		return "FileQueryField";
	}
}
