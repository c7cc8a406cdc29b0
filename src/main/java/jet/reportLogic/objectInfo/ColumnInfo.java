package jet.reportLogic.objectInfo;

import java.util.Hashtable;

/**
 * Describes one column of a table: its kind, the data it binds to, its index, and its properties
 * by name, each with a mark telling whether another object or the business logic drives it.
 */
public class ColumnInfo {
	/**
	 * 0 group, 1 detail, 2 summary, 3 any other column
	 */
	private int columnType;
	private String bindDataName;
	/**
	 * The index is 0 until set.
	 */
	private int clmIndex;
	private Hashtable properties = new Hashtable();
	/**
	 * The marks are Booleans, keyed by the same names as the properties.
	 */
	private Hashtable marks = new Hashtable();

	public ColumnInfo(int columnType) {
		this.columnType = columnType;
	}

	public void setBindDataName(String bindDataName) {
		this.bindDataName = bindDataName;
	}

	public void setClmIndex(int clmIndex) {
		this.clmIndex = clmIndex;
	}

	public void setProperty(String name, String value) {
		// Hashtable takes no null name or value; either one throws NullPointerException.
		properties.put(name, value);
	}

	public void setMark(String name, boolean mark) {
		marks.put(name, Boolean.valueOf(mark));
	}
}
