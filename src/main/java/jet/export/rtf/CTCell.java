package jet.export.rtf;

import jet.datastream.CTGridInfo;
import jet.datastream.DSField;

/**
 * One place of the table a crosstab is laid out into (see CTLayoutManager): its column width and
 * row height (report units), the grid that covers it and, in the first place of the grid, the
 * grid's field. A place of a grid that spans rows (columns) has _rowSpan (_colSpan) above 0;
 * _isMergeHead (_isMergeRowHead) marks the grid's top row (left column).
 */
class CTCell {
	int _width;
	int _height;
	/**
	 * 0 for a place not spanning rows; otherwise the grid's whole span, in every place of the
	 * grid.
	 */
	int _rowSpan;
	int _colSpan;
	boolean _isMergeHead;
	boolean _isMergeRowHead;
	/**
	 * Null except in the first place of a grid that has a field.
	 */
	DSField _object;
	CTGridInfo _parent;

	CTGridInfo getGridInfo() {
		return _parent;
	}
}
