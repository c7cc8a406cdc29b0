package jet.report.ide;

import java.awt.Color;

/**
 * What a header field of a crosstab shows: its column, its axis, the sort order of its values
 * and the fill colour of its cells.
 */
public class CTHdFldInfo {
	public String fldName;
	public boolean isXHeader;
	/**
	 * The constructor does not set sortOrder or bgColor. They stay 0 and null until assigned.
	 */
	public int sortOrder;
	public Color bgColor;

	/**
	 * @param fldName the column whose values the header shows
	 * @param isXHeader true for a column header, false for a row header
	 */
	public CTHdFldInfo(String fldName, boolean isXHeader) {
		this.fldName = fldName;
		this.isXHeader = isXHeader;
	}
}
