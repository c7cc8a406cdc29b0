package jet.rptservice.engine.infocenter;

/**
 * What a cross tab's data container keeps of the cube view its cursor is opened on; the container
 * info holds it and hands it to the cursor manager when the cursor opens. The view has two
 * ordinate edges: the column dimensions first, then the row dimensions, each in the order of the
 * cross tab's headers. The measures are not laid along an edge: a cell gives every measure of the
 * cube, in the cube's order.
 */
public class CubeViewInfo {
	private final DimensionDesc[] columnDimensions;
	private final DimensionDesc[] rowDimensions;

	public CubeViewInfo(DimensionDesc[] columnDimensions, DimensionDesc[] rowDimensions) {
		// A null edge becomes an empty array, so callers can loop over either edge without a null
		// check. A given array is kept as it is, not copied.
		this.columnDimensions = columnDimensions == null ? new DimensionDesc[0] : columnDimensions;
		this.rowDimensions = rowDimensions == null ? new DimensionDesc[0] : rowDimensions;
	}

	/** the dimensions of the column edge, outermost first */
	public DimensionDesc[] getColumnDimensions() {
		return columnDimensions;
	}

	/** the dimensions of the row edge, outermost first */
	public DimensionDesc[] getRowDimensions() {
		return rowDimensions;
	}
}
