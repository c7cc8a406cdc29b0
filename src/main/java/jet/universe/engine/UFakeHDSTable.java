package jet.universe.engine;

import java.util.Vector;

/**
 * The part of a hierarchical data source's tree that a query uses, as the HDS engine hands it
 * to the data source class: a table by its full name, its nested tables, and the columns the
 * query reads from it. The root table also carries the resolved URI of the data.
 */
public class UFakeHDSTable {

	/**
	 * A column the query reads: its name in the query, its full name in the tree, whether it is
	 * read for a filter only, its SQL type, format, whether it holds an array, whether it is an
	 * attribute, and its place (from 1) among the table's columns.
	 */
	public static class Column {
		public final String mappingName;
		public final String fullName;
		public final boolean filterOnly;
		public final int sqlType;
		public final String format;
		public final boolean array;
		public final boolean attribute;
		public final int index;

		/**
		 * Package-private, so code outside the package creates columns only through appendColumn.
		 */
		Column(String mappingName, String fullName, boolean filterOnly, int sqlType, String format,
				boolean array, boolean attribute, int index) {
			this.mappingName = mappingName;
			this.fullName = fullName;
			this.filterOnly = filterOnly;
			this.sqlType = sqlType;
			this.format = format;
			this.array = array;
			this.attribute = attribute;
			this.index = index;
		}
	}

	private final String fullName;
	private final UFakeHDSTable parent;
	private final Vector children = new Vector();
	private final Vector cols = new Vector();
	private boolean attrib;
	/**
	 * Null until setURI is called.
	 */
	private String uri;

	/**
	 * A table with the given full name, nested in parent (null for the root).
	 */
	public UFakeHDSTable(String fullName, UFakeHDSTable parent) {
		this.fullName = fullName;
		this.parent = parent;
		// A table joins its parent's children only here, so the tree is built by creating the
		// tables, parents first.
		if (parent != null)
			parent.children.addElement(this);
	}

	public String getFullName() {
		return fullName;
	}

	public UFakeHDSTable getParent() {
		return parent;
	}

	/**
	 * The tables nested in this one.
	 */
	public Vector getChildren() {
		// Returns the live Vector, so changes the caller makes alter this table.
		return children;
	}

	/**
	 * The columns (Column) the query reads from this table, in the order they were appended.
	 */
	public Vector getCols() {
		return cols;
	}

	public void appendColumn(String mappingName, String fullName, boolean filterOnly, int sqlType, String format,
			boolean array, boolean attribute, int index) {
		// Columns are kept in append order; index is stored as given and is not checked against
		// that order.
		cols.addElement(new Column(mappingName, fullName, filterOnly, sqlType, format, array, attribute, index));
	}

	public boolean isAttrib() {
		return attrib;
	}

	public void setAttrib(boolean attrib) {
		this.attrib = attrib;
	}

	public String getURI() {
		return uri;
	}

	public void setURI(String uri) {
		this.uri = uri;
	}
}
