package jet.export.excel.chart;

import java.util.List;

/**
 * The fields written to the sheet that a chart binds to. A detail chart has a category field
 * for each category (cat) and, for each y series, a list of value fields; a summary chart has,
 * for each y series, a list of fields of a group, with the index of the category and of the
 * series in the group's key, and where missing data go.
 */
public class BindFieldInfo {
	/**
	 * Stays false for a summary binding, whose constructor leaves it unset.
	 */
	private boolean detail;
	private List cat;
	private Object[] y1;
	private Object[] y2;
	private String missDataPosition;
	/**
	 * Both indexes stay -1 in a detail binding, which has no group key.
	 */
	private short catIndex = -1;
	private short serIndex = -1;

	/** a detail binding */
	public BindFieldInfo(List cat, Object[] y1, Object[] y2) {
		// Only a detail binding sets cat and detail; missDataPosition stays null here.
		this.detail = true;
		this.cat = cat;
		this.y1 = y1;
		this.y2 = y2;
	}

	/** a summary binding */
	public BindFieldInfo(Object[] y1, Object[] y2, short catIndex, short serIndex, String missDataPosition) {
		// In a summary binding, cat stays null and detail stays false.
		this.y1 = y1;
		this.y2 = y2;
		this.catIndex = catIndex;
		this.serIndex = serIndex;
		this.missDataPosition = missDataPosition;
	}

	public boolean isDetail() {
		return detail;
	}

	/** the category fields (FieldInfo) of a detail binding */
	public List getCat() {
		return cat;
	}

	/** for each series on the first y axis, the list of its fields (FieldInfo) */
	public Object[] getY1() {
		return y1;
	}

	/** for each series on the second y axis, the list of its fields (FieldInfo) */
	public Object[] getY2() {
		return y2;
	}

	/**
	 * Returns null for a detail binding; the name stands as it is.
	 */
	public String getMissDataPostion() {
		return missDataPosition;
	}

	public short getCatIndex() {
		return catIndex;
	}

	public short getSerIndex() {
		return serIndex;
	}
}
