package jet.report;

/**
 * The extent a crosstab cell takes once its fields are laid out (see
 * JetRptCrosstabCell.getCellInfo): its width and height, and the widths of its grid columns and
 * heights of its grid lines.
 */
public class CrosstabCellInfo {
	public final int width;
	public final int height;
	public final int[] colWidths;
	public final int[] rowHeights;

	/**
	 * The arrays are kept as given, not copied, so later changes to them show here.
	 */
	public CrosstabCellInfo(int width, int height, int[] colWidths, int[] rowHeights) {
		this.width = width;
		this.height = height;
		this.colWidths = colWidths;
		this.rowHeights = rowHeights;
	}
}
