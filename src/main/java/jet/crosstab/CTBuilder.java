package jet.crosstab;

import java.util.IdentityHashMap;
import java.util.Map;
import java.util.Vector;

import jet.connect.DbValue;
import jet.util.DbRecordable;

/**
 * Builds a crosstab from records. Each record is placed in the column header tree and in the
 * row header tree by the values of the header fields (read at the record indexes given with
 * setHeaderIndexes), and is aggregated into every body cell whose column node and row node lie
 * on its two routes: its own cell, the totals of all its groups and the grand totals. build()
 * then lays the header cells and body cells out in the order they are shown.
 */
public class CTBuilder {
	private CTCrossTabDef crossTabDef;
	private CTAggregater aggregater;
	private boolean columnTotalOnLeft;
	private boolean rowTotalOnTop;
	private CTRoot xRoot;
	private CTRoot yRoot;
	private CTNode[] xRoute;
	private CTNode[] yRoute;
	private boolean rootBound;
	/** column node -> (row node -> CTGroup) */
	private Map groups = new IdentityHashMap();

	/**
	 * @param aggregater works out the aggregations of a cell; it is cloned for every body cell
	 * @param columnTotalOnLeft a group's total column comes before its columns
	 * @param rowTotalOnTop a group's total row comes before its rows
	 */
	public CTBuilder(CTCrossTabDef crossTabDef, CTAggregater aggregater, boolean columnTotalOnLeft,
			boolean rowTotalOnTop) {
		this.crossTabDef = crossTabDef;
		this.aggregater = aggregater;
		this.columnTotalOnLeft = columnTotalOnLeft;
		this.rowTotalOnTop = rowTotalOnTop;
		CTHdrDef[] colDefs = crossTabDef.getColDefs();
		CTHdrDef[] rowDefs = crossTabDef.getRowDefs();
		xRoot = new CTRoot(crossTabDef, colDefs, true);
		yRoot = new CTRoot(crossTabDef, rowDefs, false);
		// One slot per header level plus the root, which every record passes and which carries the
		// grand totals.
		xRoute = new CTNode[colDefs.length + 1];
		yRoute = new CTNode[rowDefs.length + 1];
		// no values are bound to the nodes unless setBindIndexes says which
		int[][][] noBind = new int[Math.max(colDefs.length, rowDefs.length) + 1][0][];
		Object[][][] noDefaults = new Object[noBind.length][0][];
		setBindIndexes(noBind, noDefaults, noBind, noDefaults);
	}

	/**
	 * The record indexes of the header fields, outermost level first, and of the values they
	 * are sorted by (-1 where a level sorts on its own values).
	 */
	public void setHeaderIndexes(int[] colIndexes, int[] colSortIndexes, int[] rowIndexes, int[] rowSortIndexes) {
		xRoot.setHdrRMIndex(colIndexes);
		xRoot.setHdrSortRMIndex(colSortIndexes);
		yRoot.setHdrRMIndex(rowIndexes);
		yRoot.setHdrSortRMIndex(rowSortIndexes);
	}

	/**
	 * The record indexes of the values bound to the header nodes, by node layer: [layer][group]
	 * [value], with the values used where a record has none (or the index is negative). A node
	 * takes them from its first record, the column root from the first record of all. A column
	 * node's first group gives the width of each aggregation slot of its column (JDSCrossTab
	 * reads it), so the creator gives at least that group, by default the aggregate fields'
	 * widths.
	 */
	public void setBindIndexes(int[][][] colIndexes, Object[][][] colDefaults, int[][][] rowIndexes,
			Object[][][] rowDefaults) {
		xRoot.setColBindValueRMIndex(colIndexes);
		xRoot.setColDefaultValues(colDefaults);
		yRoot.setRowBindValueRMIndex(rowIndexes);
		yRoot.setRowDefaultValues(rowDefaults);
	}

	/** adds one record to the crosstab */
	public void add(DbRecordable rec) {
		// The column root takes its bound values from the first record only.
		if (!rootBound)
			bindRoot(rec);
		xRoot.walk(rec, xRoute, false);
		yRoot.walk(rec, yRoute, true);
		// Every pair of nodes on the two routes gets the record: 2 column and 1 row levels give 3
		// x 2 = 6 cells.
		for (int i = 0; i < xRoute.length; i++) {
			Map row = (Map) groups.get(xRoute[i]);
			if (row == null) {
				row = new IdentityHashMap();
				groups.put(xRoute[i], row);
			}
			for (int j = 0; j < yRoute.length; j++) {
				CTGroup group = (CTGroup) row.get(yRoute[j]);
				if (group == null) {
					// Each cell gets its own clone, so cells never share running aggregations.
					group = new CTGroup(xRoute[i], yRoute[j], (CTAggregater) aggregater.clone());
					row.put(yRoute[j], group);
				}
				group.aggregate(rec);
			}
		}
	}

	/**
	 * The crosstab of the records added so far. Without any record it has the grand total
	 * column and row only, with an empty cell. The special aggregation values start empty, for
	 * the caller to fill.
	 */
	public CTCrossTab build() {
		// With no record added the root is bound to null, so its defaults are used.
		if (!rootBound)
			bindRoot(null);
		Vector xNodes = xRoot.getNodeList(columnTotalOnLeft);
		Vector yNodes = yRoot.getNodeList(rowTotalOnTop);
		CTHdrCell[][] xHdr = headerCells(xNodes, crossTabDef.getColDefs().length);
		CTHdrCell[][] yHdr = headerCells(yNodes, crossTabDef.getRowDefs().length);
		CTGroup[][] body = new CTGroup[xNodes.size()][yNodes.size()];
		for (int i = 0; i < body.length; i++) {
			Map row = (Map) groups.get(xNodes.elementAt(i));
			// A column node without a group map leaves its whole column null, as does any pair no
			// record reached.
			for (int j = 0; row != null && j < body[i].length; j++) {
				CTGroup group = (CTGroup) row.get(yNodes.elementAt(j));
				if (group != null) {
					// finish lets the aggregater go, so adding or building again after build
					// reaches a group without one.
					group.finish();
					body[i][j] = group;
				}
			}
		}
		int aggCount = crossTabDef.getAggDefs().length;
		// One empty slot per aggregation for every cell, whether it has a group or not.
		return new CTCrossTab(xRoot, xHdr, yHdr, body, new DbValue[body.length][yNodes.size()][aggCount]);
	}

	private void bindRoot(DbRecordable rec) {
		xRoot.bindRoot(rec, xRoot.getColBindValueRMIndex()[0], xRoot.getColDefaultValues()[0]);
		rootBound = true;
	}

	/**
	 * The header cells [level][position] of the nodes in the order shown. A node's value cell
	 * goes to the first position of its group, in the level above its layer; a total cell goes
	 * to the position of the total, in the level of its node's layer. With no definitions the
	 * grand total still gets its cell.
	 */
	private static CTHdrCell[][] headerCells(Vector nodes, int defCount) {
		// At least one level, so with no definitions the grand total still has a level of cells.
		CTHdrCell[][] cells = new CTHdrCell[Math.max(defCount, 1)][nodes.size()];
		Map placed = new IdentityHashMap();
		for (int i = 0; i < nodes.size(); i++) {
			CTNode node = (CTNode) nodes.elementAt(i);
			// Every node but a leaf (layer defCount) marks where a total sits; the root's is the
			// grand total, at level 0.
			if (node.isRoot() || node.getLayer() < defCount)
				cells[node.getLayer()][i] = new CTHdrCell(node, false);
			for (CTNode n = node; !n.isRoot(); n = n.getParent()) {
				// put returns null only the first time, so each group's value cell lands at its
				// first position.
				if (placed.put(n, n) == null)
					cells[n.getLayer() - 1][i] = new CTHdrCell(n, true);
			}
		}
		return cells;
	}
}
