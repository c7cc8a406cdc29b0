package jet.reportLogic.objectLogic.crosstabLogic;

import java.util.Hashtable;
import java.util.Vector;

import jet.report.JetRptCTAggField;
import jet.report.JetRptCTCrossTab;
import jet.report.JetRptCTHdDBField;
import jet.report.JetRptCTHdLabelField;

/**
 * The sizes of the fields of a crosstab as they were when the state was taken, so an edit of
 * them can be undone: the heights of the aggregate fields by cell (row depth, column depth), the
 * sizes of the aggregation labels by index, the heights of the column header fields and the
 * widths of the row header fields by depth. A size that the crosstab has no field for is 0.
 */
public class CrosstableGeometryState {
	/**
	 * Keys are "row depth,column depth" strings; a field at ydepth 2 and xdepth 1 is stored under
	 * "2,1". The tables below are keyed by boxed Integer indexes or depths.
	 */
	private Hashtable aggFieldHeights = new Hashtable();
	private Hashtable aggTitleHeights = new Hashtable();
	private Hashtable aggTitleWidths = new Hashtable();
	private Hashtable colFieldHeights = new Hashtable();
	private Hashtable rowFieldWidths = new Hashtable();

	public CrosstableGeometryState(JetRptCTCrossTab crosstab) {
		Vector children = crosstab.getChildren();
		for (int i = 0; i < children.size(); i++) {
			Object obj = children.elementAt(i);
			if (obj instanceof JetRptCTAggField) {
				JetRptCTAggField field = (JetRptCTAggField) obj;
				// Row depth comes first, matching the argument order of getAggFieldHeight(row,
				// column).
				putFirst(aggFieldHeights, field.ydepth.get() + "," + field.xdepth.get(), field.height.getUnit());
			} else if (obj instanceof JetRptCTHdLabelField) {
				JetRptCTHdLabelField label = (JetRptCTHdLabelField) obj;
				putFirst(aggTitleHeights, Integer.valueOf(label.index.get()), label.height.getUnit());
				putFirst(aggTitleWidths, Integer.valueOf(label.index.get()), label.width.getUnit());
			} else if (obj instanceof JetRptCTHdDBField) {
				JetRptCTHdDBField field = (JetRptCTHdDBField) obj;
				Integer depth = Integer.valueOf(field.depth.get());
				// Header fields are split by isXheader: column headers keep their height and row
				// headers keep their width.
				if (field.isXheader.get())
					putFirst(colFieldHeights, depth, field.height.getUnit());
				else
					putFirst(rowFieldWidths, depth, field.width.getUnit());
			}
		}
	}

	/** the first field met for a key gives its size */
	private static void putFirst(Hashtable table, Object key, int size) {
		if (!table.containsKey(key))
			table.put(key, Integer.valueOf(size));
	}

	private static int get(Hashtable table, Object key) {
		Integer size = (Integer) table.get(key);
		// A key with no field gives 0 rather than an error.
		return size == null ? 0 : size.intValue();
	}

	/** the height of the aggregate fields at row depth row and column depth column */
	public int getAggFieldHeight(int row, int column) {
		return get(aggFieldHeights, row + "," + column);
	}

	/** the height of the label of aggregation index */
	public int getHorizontalAggTitleHeight(int index) {
		return get(aggTitleHeights, Integer.valueOf(index));
	}

	/** the width of the label of aggregation index */
	public int getVerticalAggTitleWidth(int index) {
		return get(aggTitleWidths, Integer.valueOf(index));
	}

	/** the height of the column header field of the given depth */
	public int getColCTDBFieldHeight(int depth) {
		return get(colFieldHeights, Integer.valueOf(depth));
	}

	/** the width of the row header field of the given depth */
	public int getRowCTDBFieldWidth(int depth) {
		return get(rowFieldWidths, Integer.valueOf(depth));
	}
}
