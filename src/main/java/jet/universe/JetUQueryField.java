package jet.universe;

import java.sql.ResultSetMetaData;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;

import toolkit.db.PsqlSelColumn;

/**
 * A field of a catalog query: one of the columns the query's statement selects. The query
 * builds its fields from its selected columns each time it is (re)initialized; a field keeps the
 * column it stands for in {@link #psqlColumn}.
 */
public abstract class JetUQueryField extends JetUDBField implements JetUQueriableField {

	/**
	 * The field is transient, so Java serialization leaves it out. It stays null until the query
	 * builds its fields again.
	 */
	public transient PsqlSelColumn psqlColumn;

	protected JetUQueryField() {
		super();
	}

	/**
	 * A field named resourceName for the selected column col, with the column's name and type.
	 */
	protected JetUQueryField(String resourceName, String desc, PsqlSelColumn col) {
		// A column with both type and nullable at 0 carries no type information, so its
		// nullability is stored as unknown rather than as no nulls.
		super(resourceName, desc, new DbColDesc(col.getName(), col.getType(), col.getPrecision(), col.getScale(),
				col.getNullable() == 0 && col.getType() == 0 ? ResultSetMetaData.columnNullableUnknown
						: col.getNullable()), -1);
		psqlColumn = col;
	}

	/**
	 * The query that holds this field, or null when it stands in none.
	 */
	public JetUQuery getQuery() {
		JetContainable p = getParent();
		return p instanceof JetUQuery ? (JetUQuery) p : null;
	}

	public JetUDatabase getDatabase() {
		JetUQuery query = getQuery();
		// Outside a query, the field looks up its database the way any resource does.
		return query == null ? super.getDatabase() : query.getDatabase();
	}

	public void setSqlType(int type) {
		sqlType.set(type);
	}

	public void setPrecision(int p) {
		precision.set(p);
	}

	public void setScale(int s) {
		scale.set(s);
	}

	public void setNullable(int n) {
		nullable.set(n);
	}
}
