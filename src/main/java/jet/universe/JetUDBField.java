package jet.universe;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetString;

/**
 * A column of a table or view of a catalog connection: its name in the database and the SQL
 * type, precision, scale and nullability read from the driver.
 */
public class JetUDBField extends JetUResourceField {

	public JetString colName = new JetString(this, "FieldName");
	public JetNumber sqlType = new JetNumber(this, "SqlType");
	public JetNumber precision = new JetNumber(this, "Precision");
	public JetNumber scale = new JetNumber(this, "Scale");
	public JetNumber nullable = new JetNumber(this, "Nullable");
	/**
	 * The column's place in its table, counted from 0.
	 */
	public JetNumber colIndex = new JetNumber(this, "ColIndex");
	/**
	 * Any value above 0 marks the column as currency in getColDesc; 0 or less does not.
	 */
	public JetNumber currency = new JetNumber(this, "Currency");

	public JetUDBField() {
		super();
	}

	/**
	 * A field named as the column, described by col, at the given place (from 0) in its table.
	 */
	public JetUDBField(String resourceName, String desc, DbColDesc col, int index) {
		// col must not be null; its values are copied into the field's properties.
		super(resourceName, desc);
		colName.set(col.getColName());
		sqlType.set(col.getSqlType());
		precision.set(col.getPrecision());
		scale.set(col.getScale());
		nullable.set(col.getNullable());
		colIndex.set(index);
	}

	public String getFldName() {
		return colName.get();
	}

	public int getSqlType() {
		return sqlType.intValue();
	}

	public int getPrecision() {
		return precision.intValue();
	}

	public int getScale() {
		return scale.intValue();
	}

	public int getNullable() {
		return nullable.intValue();
	}

	public int getColIndex() {
		return colIndex.intValue();
	}

	/**
	 * The table or view that holds the field, or null when it stands in none.
	 */
	public JetUTableView getTable() {
		JetContainable p = getParent();
		// A field that is detached, or under another kind of container, gives null, and
		// getTableName then gives null too.
		return p instanceof JetUTableView ? (JetUTableView) p : null;
	}

	public String getTableName() {
		JetUTableView table = getTable();
		return table == null ? null : table.getTableName();
	}

	public DbColDesc getColDesc() {
		// A new description is built from the stored properties on each call, so changing it
		// leaves the field unchanged.
		DbColDesc desc = new DbColDesc(getFldName(), getSqlType(), getPrecision(), getScale(), getNullable(),
				currency.get() > 0);
		desc.setColIndex(getColIndex());
		return desc;
	}

	public String getInstancePrefix() {
		return "DBField";
	}
}
