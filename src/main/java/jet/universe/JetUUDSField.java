package jet.universe;

import java.sql.ResultSetMetaData;
import java.sql.Types;

import jet.connect.DbColDesc;
import jet.controls.JetContainable;
import jet.controls.JetNumber;
import jet.controls.JetString;

import toolkit.db.ColumnInfo;

/**
 * A column of a user data source. Besides its column it keeps where it stands in the source's
 * column tree (its path), the index of the source column it is mapped to, and its place among
 * the source's automatic groups (-1 when it is in none).
 */
public class JetUUDSField extends JetUDBField implements JetUQueriableField {

	public JetString pathString = new JetString(this, "PathString");
	/**
	 * Both indexes read -1 until they are set.
	 */
	public JetNumber colMappingIndex = new JetNumber(this, "ColMappingIndex", -1);
	public JetNumber autoGroupIndex = new JetNumber(this, "AutoGroupIndex", -1);

	public JetUUDSField() {
		super();
	}

	/**
	 * A field named resourceName for column col, under the tree path path. A user data source
	 * tells the column's name only; its values are taken as text until the source says more.
	 */
	public JetUUDSField(String resourceName, String desc, String path, ColumnInfo col) {
		// The column is typed VARCHAR, with precision and scale 0 and nullability unknown. -1 is
		// passed where a table field gets its column position.
		super(resourceName, desc, new DbColDesc(col.strName, Types.VARCHAR, 0, 0,
				ResultSetMetaData.columnNullableUnknown), -1);
		// A null path is stored as "", and getPathString also turns a null read back into "".
		pathString.set(path == null ? "" : path);
	}

	public String getPathString() {
		String s = pathString.get();
		return s == null ? "" : s;
	}

	public int getColMappingIndex() {
		return colMappingIndex.intValue();
	}

	public void setColMappingIndex(int index) {
		colMappingIndex.set(index);
	}

	public int getAutoGroupIndex() {
		return autoGroupIndex.intValue();
	}

	public void setAutoGroupIndex(int index) {
		autoGroupIndex.set(index);
	}

	/**
	 * The user data source that holds this field, or null when it stands in none.
	 */
	public JetUUserDataSource getUDS() {
		JetContainable p = getParent();
		// A parent that is not a user data source gives null, the same as no parent.
		return p instanceof JetUUserDataSource ? (JetUUserDataSource) p : null;
	}

	/**
	 * A copy of this field with all its properties, in no data source yet.
	 */
	public JetUUDSField cloneEntity() {
		JetUUDSField f = new JetUUDSField();
		// Every property is copied, path and indexes included, but no parent is set. The copy must
		// be added to a source to belong to one.
		copyProperties(f, this);
		return f;
	}

	public String getInstancePrefix() {
		return "UDSField";
	}
}
