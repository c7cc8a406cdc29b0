package jet.datastream;

import java.awt.Color;
import java.io.DataInput;
import java.io.DataOutput;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Vector;

import jet.JRStopEngineException;

/**
 * A crosstab (or one block of a split crosstab) laid out on a page: its header and cell fields,
 * the gaps around each field and between blocks, and, when it has borders, its grid: rows of
 * CTGridInfo. The grid is written after the fields: the gaps, the row count, and for each row its
 * grid count and each grid (kind, coordinates, spans, bounds, fill colour, empty flag and the
 * indexes of its fields among the crosstab's children).
 */
public class DSCrossTab extends DSContainer {
	/** horizontal and vertical gap inside each grid around its field */
	protected int xGap, yGap;
	/**
	 * The gap between two blocks of a split crosstab; it is read and written with the grid.
	 */
	protected int blockGap;
	/** rows (Vector) of CTGridInfo */
	protected Vector gridInfos = new Vector();
	/**
	 * colHeaderVector, totalRowBlockNum, totalColBlockNum and groupList are not written to the
	 * stream, so a crosstab that has been read keeps their defaults.
	 */
	protected Vector colHeaderVector;
	protected int rowDepth;
	protected int totalRowBlockNum = 1;
	protected int totalColBlockNum = 1;
	/** the values of the groups around the crosstab, innermost first (data inherited in DHTML) */
	protected ArrayList groupList;

	public int getHGap() {
		return xGap;
	}

	public void setXGap(int gap) {
		xGap = gap;
	}

	public int getVGap() {
		return yGap;
	}

	public void setYGap(int gap) {
		yGap = gap;
	}

	/** The gap between two blocks of a split crosstab. */
	public int getBlockGap() {
		return blockGap;
	}

	public void setBlockGap(int gap) {
		blockGap = gap;
	}

	public Vector getGridInfos() {
		return gridInfos;
	}

	public void setGridInfos(Vector infos) {
		gridInfos = infos;
	}

	/** The column header grids laid out again at the top of each block. */
	public Vector getColHeaderVector() {
		return colHeaderVector;
	}

	public void setColHeaderVector(Vector v) {
		colHeaderVector = v;
	}

	/** The number of row header levels. */
	public void setRowDepth(int depth) {
		rowDepth = depth;
	}

	public void setTotalRowBlockNum(int num) {
		totalRowBlockNum = num;
	}

	public void setTotalColBlockNum(int num) {
		totalColBlockNum = num;
	}

	public void setGroupList(ArrayList values) {
		groupList = values;
	}

	protected void readProperties(DataInput in, DSDataStreamable ds) throws IOException, JRStopEngineException {
		super.readProperties(in, ds);
		xGap = in.readInt();
		yGap = in.readInt();
		blockGap = in.readInt();
		rowDepth = in.readInt();
		// The rows are rebuilt from scratch, so any grid set before the read is replaced.
		int rows = in.readInt();
		gridInfos = new Vector(rows);
		for (int i = 0; i < rows; i++) {
			int n = in.readInt();
			Vector row = new Vector(n);
			for (int j = 0; j < n; j++) {
				CTGridInfo g = new CTGridInfo();
				g.type = in.readByte();
				g.xCoord = in.readInt();
				g.yCoord = in.readInt();
				g.rowSpan = in.readInt();
				g.colSpan = in.readInt();
				// Java evaluates the arguments left to right, so they are read in the order x, y,
				// width, height.
				g.bgRect.setBounds(in.readInt(), in.readInt(), in.readInt(), in.readInt());
				if (in.readBoolean())
					g.fillColor = new Color(in.readInt(), true);
				g.emptyAggGrid = in.readBoolean();
				int count = in.readInt();
				for (int k = 0; k < count; k++) {
					// The indexes point into children, so children must already be filled when
					// this loop runs; an index out of range throws. A child that is not a
					// DSCTField is skipped.
					Object child = children.elementAt(in.readInt());
					if (child instanceof DSCTField)
						g.add((DSCTField) child);
				}
				row.addElement(g);
			}
			gridInfos.addElement(row);
		}
	}

	protected void writeProperties(DataOutput out) throws IOException {
		super.writeProperties(out);
		out.writeInt(xGap);
		out.writeInt(yGap);
		out.writeInt(blockGap);
		out.writeInt(rowDepth);
		out.writeInt(gridInfos.size());
		for (int i = 0; i < gridInfos.size(); i++) {
			Vector row = (Vector) gridInfos.elementAt(i);
			out.writeInt(row.size());
			for (int j = 0; j < row.size(); j++) {
				CTGridInfo g = (CTGridInfo) row.elementAt(j);
				out.writeByte(g.type);
				out.writeInt(g.xCoord);
				out.writeInt(g.yCoord);
				out.writeInt(g.rowSpan);
				out.writeInt(g.colSpan);
				out.writeInt(g.bgRect.x);
				out.writeInt(g.bgRect.y);
				out.writeInt(g.bgRect.width);
				out.writeInt(g.bgRect.height);
				out.writeBoolean(g.fillColor != null);
				if (g.fillColor != null)
					out.writeInt(g.fillColor.getRGB());
				out.writeBoolean(g.emptyAggGrid);
				// only the fields that lie in this crosstab are written, by their index
				IntList idx = new IntList(g.children);
				out.writeInt(idx.size);
				for (int k = 0; k < idx.size; k++)
					out.writeInt(idx.values[k]);
			}
		}
	}

	protected int propLength() {
		// The five ints are xGap, yGap, blockGap, rowDepth and the row count.
		int len = super.propLength() + 4 * 5;
		for (int i = 0; i < gridInfos.size(); i++) {
			Vector row = (Vector) gridInfos.elementAt(i);
			len += 4;
			for (int j = 0; j < row.size(); j++) {
				CTGridInfo g = (CTGridInfo) row.elementAt(j);
				// Per grid: type 1, four ints for coordinates and spans, four for bounds, fill
				// flag 1, colour 4 if present, empty flag 1, count 4, then 4 per field index. For
				// example, a filled grid with two fields takes 1 + 16 + 16 + 1 + 4 + 1 + 4 + 8 =
				// 51 bytes.
				len += 1 + 4 * 4 + 4 * 4 + 1 + (g.fillColor != null ? 4 : 0) + 1 + 4 + 4 * new IntList(g.children).size;
			}
		}
		return len;
	}

	/** The indexes among this crosstab's children of the fields of a grid. */
	private class IntList {
		/**
		 * Only the first size entries are valid; values.length can be larger when fields are not
		 * found.
		 */
		int[] values;
		int size;

		IntList(Vector fields) {
			values = new int[fields.size()];
			for (int i = 0; i < fields.size(); i++) {
				int index = children.indexOf(fields.elementAt(i));
				if (index >= 0)
					values[size++] = index;
			}
		}
	}

	public Object clone() {
		return dup(new DSCrossTab());
	}

	/** The copy shares the grid of this crosstab, but not its fields. */
	public DSContainer dup(DSContainer c) {
		super.dup(c);
		if (c instanceof DSCrossTab) {
			DSCrossTab t = (DSCrossTab) c;
			t.xGap = xGap;
			t.yGap = yGap;
			t.blockGap = blockGap;
			// The copy shares the same gridInfos and colHeaderVector Vectors, so changing a row
			// changes both crosstabs.
			t.gridInfos = gridInfos;
			t.colHeaderVector = colHeaderVector;
			t.rowDepth = rowDepth;
			t.totalRowBlockNum = totalRowBlockNum;
			t.totalColBlockNum = totalColBlockNum;
			t.groupList = groupList;
		}
		return c;
	}
}
