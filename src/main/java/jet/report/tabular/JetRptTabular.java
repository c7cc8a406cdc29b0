package jet.report.tabular;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetNumber;
import jet.controls.JetUnitNumber;
import jet.report.JetRptDataContainer;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.GridColumn;
import jet.reportLogic.objectLogic.tabularLogic.GridRow;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;
import jet.reportLogic.objectLogic.tabularLogic.TabularTree;
import jet.util.IntVector;

/**
 * The tabular: a free grid of JetRptTabularCell children. Its grid rows and grid columns are held by
 * a JetRptTabularRows and a JetRptTabularColumns child, the groups of cells that break pages by a
 * JetRptRowGroupSet and a JetRptColumnGroupSet child. Sizes of the grid are in units.
 */
public class JetRptTabular extends JetRptDataContainer
{
	public JetBoolean horizontal;
	public JetBoolean horizontalAutoSize;
	public JetBoolean verticalAutoSize;
	public JetNumber rowNumber;
	public JetNumber columnNumber;
	public JetUnitNumber hBorderSpacing;
	public JetUnitNumber vBorderSpacing;

	/** the frame last written into this tabular, see setTabularFrame */
	private transient Tabular frame;

	public JetRptTabular()
	{
		setObjectType(46);
		initProperties();
	}

	private void initProperties()
	{
		horizontal = new JetBoolean(this, "Horizontal", false);
		horizontalAutoSize = new JetBoolean(this, "HorizontalAutoSize", false);
		verticalAutoSize = new JetBoolean(this, "VerticalAutoSize", false);
		rowNumber = new JetNumber(this, "rowNumber", 0);
		columnNumber = new JetNumber(this, "columnNumber", 0);
		hBorderSpacing = new JetUnitNumber(this, "HBorderSpacing", 0);
		vBorderSpacing = new JetUnitNumber(this, "VBorderSpacing", 0);
	}

	public String getInstancePrefix()
	{
		return "Tabular";
	}

	// ---- children ----

	private Object getChild(Class type)
	{
		// Returns the first child of the type, so with two such children the second is never seen;
		// null when there is none.
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (type.isInstance(children.elementAt(i))) {
				return children.elementAt(i);
			}
		}
		return null;
	}

	/** The grid rows, or null before they are added. */
	public JetRptTabularRows getTabularRows()
	{
		return (JetRptTabularRows) getChild(JetRptTabularRows.class);
	}

	/** The grid columns, or null before they are added. */
	public JetRptTabularColumns getTabularColumns()
	{
		return (JetRptTabularColumns) getChild(JetRptTabularColumns.class);
	}

	public JetRptRowGroupSet getRowGroupSet()
	{
		return (JetRptRowGroupSet) getChild(JetRptRowGroupSet.class);
	}

	public JetRptColumnGroupSet getColumnGroupSet()
	{
		return (JetRptColumnGroupSet) getChild(JetRptColumnGroupSet.class);
	}

	/** The JetRptRowGroup objects, top to bottom. */
	public Vector getRowGroups()
	{
		JetRptRowGroupSet set = getRowGroupSet();
		// Copies the children into a new vector, so changing the result leaves the set untouched.
		// With no set the result is empty, not null.
		return set == null ? new Vector() : new Vector(set.getChildren());
	}

	/** The JetRptColumnGroup objects, left to right. */
	public Vector getColumnGroups()
	{
		JetRptColumnGroupSet set = getColumnGroupSet();
		return set == null ? new Vector() : new Vector(set.getChildren());
	}

	/** The cells, in the order of the children. */
	public JetRptTabularCell[] getTabularCells()
	{
		Vector cells = new Vector();
		Vector children = getChildren();
		for (int i = 0; i < children.size(); i++) {
			if (children.elementAt(i) instanceof JetRptTabularCell) {
				cells.addElement(children.elementAt(i));
			}
		}
		// The array is sized to the cells found, so toArray fills it and returns it as it is.
		return (JetRptTabularCell[]) cells.toArray(new JetRptTabularCell[cells.size()]);
	}

	/** The ids of the cells, in the order of the children. */
	public IntVector getIntIDTabularCells()
	{
		JetRptTabularCell[] cells = getTabularCells();
		IntVector ids = new IntVector(cells.length);
		for (int i = 0; i < cells.length; i++) {
			ids.addElement(cells[i].getTabularCellId());
		}
		return ids;
	}

	/** The cell of the id, or null when there is none. */
	public JetRptTabularCell getTabularCell(int cellId)
	{
		JetRptTabularCell[] cells = getTabularCells();
		for (int i = 0; i < cells.length; i++) {
			if (cells[i].getTabularCellId() == cellId) {
				return cells[i];
			}
		}
		return null;
	}

	/** The cell of the instance name, or null when there is none. */
	public JetRptTabularCell getTabularCell(String instName)
	{
		JetRptTabularCell[] cells = getTabularCells();
		for (int i = 0; i < cells.length; i++) {
			// A null instName matches no cell, since equals(null) is false.
			if (cells[i].getInstName().equals(instName)) {
				return cells[i];
			}
		}
		return null;
	}

	/** The instance name that the cell of the id carries (see JetRptTabularCell.getInstName). */
	public String getRptCellInstName(int cellId)
	{
		// For a tabular named T1 and id 3 this is "T1" + TCELL_SEPARATER + "3".
		return getInstName() + JetRptTabularCell.TCELL_SEPARATER + cellId;
	}

	// ---- the frame ----

	/**
	 * Keeps the frame that an edit writes into this tabular. parseTabularFrame builds a new frame
	 * from the properties, so a property changed after the edit is seen by the next one.
	 */
	public void setTabularFrame(Tabular frame)
	{
		this.frame = frame;
	}

	/**
	 * Builds the layout frame from the present state: grid rows and columns with their sizes and
	 * the border spacing, the outer border widths, and a tabular cell for each cell with the grid
	 * cells it spans.
	 */
	public Tabular parseTabularFrame()
	{
		// A new frame on every call, built only from the properties and children. The size getters
		// below each call this, so every size query costs a full rebuild.
		Tabular t = new Tabular();
		JetRptTabularRows rows = getTabularRows();
		if (rows != null) {
			Vector v = rows.getChildren();
			for (int i = 0; i < v.size(); i++) {
				// The cast needs every child of the rows to be a JetRptGridRow; any other child
				// throws ClassCastException. The same holds for the columns below.
				t.getRows().addGridRow(new GridRow(((JetRptGridRow) v.elementAt(i)).rowHeight.get()));
			}
		}
		JetRptTabularColumns columns = getTabularColumns();
		if (columns != null) {
			Vector v = columns.getChildren();
			for (int i = 0; i < v.size(); i++) {
				t.getColumns().add(new GridColumn(((JetRptGridColumn) v.elementAt(i)).columnWidth.get()));
			}
		}
		t.getRows().vCellSpacing = vBorderSpacing.getUnit();
		t.getColumns().hCellSpacing = hBorderSpacing.getUnit();
		t.setTopBorder(topBorderWidth.getUnit());
		t.setBottomBorder(bottomBorderWidth.getUnit());
		t.setLeftBorder(leftBorderWidth.getUnit());
		t.setRightBorder(rightBorderWidth.getUnit());
		JetRptTabularCell[] cells = getTabularCells();
		// maxId starts at 0, so with no cells, or only negative ids, markAddress gets 0.
		int maxId = 0;
		for (int i = 0; i < cells.length; i++) {
			JetRptTabularCell c = cells[i];
			int id = c.getTabularCellId();
			TabularCell tc = new TabularCell(id);
			// Every grid cell the cell spans is added. A cell at startX 2, startY 1, gridWidth 2
			// and gridHeight 3 gets (2,1), (2,2), (2,3), (3,1), (3,2) and (3,3). A width or height
			// of 0 or less adds none.
			for (int x = 0; x < c.gridWidth.get(); x++) {
				for (int y = 0; y < c.gridHeight.get(); y++) {
					tc.addGridCell(new GridCell(c.startX.get() + x, c.startY.get() + y));
				}
			}
			t.addTabularCell(tc);
			maxId = Math.max(maxId, id);
		}
		t.markAddress(maxId);
		return t;
	}

	/** The cells by position: a vector of IntVector rows of cell ids (see Tabular.generateTtree). */
	public Vector getTabularTree()
	{
		// Builds a fresh frame, so the tree reflects the properties at the moment of the call.
		TabularTree tree = parseTabularFrame().generateTtree();
		Vector v = new Vector(tree.getRowSize());
		for (int i = 0; i < tree.getRowSize(); i++) {
			// Each element is the IntVector of cell ids that the tree holds for row i.
			v.addElement(tree.getRow(i));
		}
		return v;
	}

	// ---- sizes, in units ----

	public int getTabularWidth()
	{
		return parseTabularFrame().getTabularWidth();
	}

	public int getTabularHeight()
	{
		// getTabulaHeight is the frame's own method name.
		return parseTabularFrame().getTabulaHeight();
	}

	public int getTabularCellWidth(int cellId)
	{
		return parseTabularFrame().getTabularCellWidth(cellId);
	}

	public int getTabularCellHeight(int cellId)
	{
		return parseTabularFrame().getTabularCellHeight(cellId);
	}

	public int getTabualrCellHorizontalDistance(int cellId)
	{
		return parseTabularFrame().getTabualrCellHorizontalDistance(cellId);
	}

	public int getTabularCellVerticalDistance(int cellId)
	{
		return parseTabularFrame().getTabularCellVerticalDistance(cellId);
	}

	/** The height of grid row i. */
	public int getGridCellHeightAt(int i)
	{
		// Throws NullPointerException when there is no rows child, ArrayIndexOutOfBoundsException
		// when i is out of range, and ClassCastException when the child is no JetRptGridRow.
		return ((JetRptGridRow) getTabularRows().getChildren().elementAt(i)).rowHeight.get();
	}

	/** The width of grid column i. */
	public int getGridCellWidthAt(int i)
	{
		// Throws NullPointerException when there is no columns child and
		// ArrayIndexOutOfBoundsException when i is out of range.
		return ((JetRptGridColumn) getTabularColumns().getChildren().elementAt(i)).columnWidth.get();
	}

	/**
	 * @return the vertical spacing between rows, then the horizontal spacing between columns
	 */
	public int[] getBorderSpacing()
	{
		// Vertical first, the reverse of the argument order of setBorderSpacing.
		return new int[] {vBorderSpacing.getUnit(), hBorderSpacing.getUnit()};
	}

	public void setBorderSpacing(int horizontal, int vertical)
	{
		// Takes horizontal first, the reverse of the order getBorderSpacing returns.
		hBorderSpacing.setUnitValue(horizontal);
		vBorderSpacing.setUnitValue(vertical);
	}
}
