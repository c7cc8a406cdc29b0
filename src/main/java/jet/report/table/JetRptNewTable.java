package jet.report.table;

import java.util.Vector;

import jet.controls.JetBoolean;
import jet.controls.JetColumnVector;
import jet.controls.JetEnumeration;
import jet.controls.JetNumber;
import jet.controls.JetString;
import jet.controls.JetUnitNumber;
import jet.controls.JetVector;
import jet.report.JetRptDBField;
import jet.report.JetRptDataContainer;
import jet.report.JetRptObject;
import jet.util.IntKeyHashtable;
import jet.reportLogic.objectInfo.TableTemplateInfo;
import jet.reportLogic.objectLogic.tabularLogic.GridCell;
import jet.reportLogic.objectLogic.tabularLogic.GridColumn;
import jet.reportLogic.objectLogic.tabularLogic.GridRow;
import jet.reportLogic.objectLogic.tabularLogic.Tabular;
import jet.reportLogic.objectLogic.tabularLogic.TabularCell;

/**
 * The table: a grid of columns (its JetRptTableColumn children) and rows. The rows are the table
 * headers, the table groups with their headers, footers and the detail, and the table footers.
 * Each row holds JetRptTableCell objects placed on the grid by their x and y index.
 */
public class JetRptNewTable extends JetRptDataContainer
{
  public JetBoolean horizontal;
  public JetBoolean autoExpands;
  public JetVector sortBy;
  public JetVector sortOrder;
  public JetEnumeration selectType;
  public JetNumber selectN;
  public JetNumber selectStartPosition;
  public JetString styleFile;
  public JetBoolean styleInherit;
  public JetVector styleList;

  private JetUnitNumber defaultColumnWidth;
  private JetUnitNumber defaultRowHeight;

  /** the layout model of the grid, built on demand by createTabular */
  private Tabular tabular;

  /** default width of a new column, in pixels */
  private static final int DEFAULT_COLUMN_WIDTH = 80;

  public JetRptNewTable()
  {
    this(false);
  }

  /**
   * @param isHorizontal whether the table grows across instead of down
   */
  public JetRptNewTable(boolean isHorizontal)
  {
    // The object type and the properties come first: horizontal is null until initProperties
    // creates it.
    setObjectType(262179);
    initProperties();
    horizontal.set(isHorizontal);
  }

  private void initProperties()
  {
    horizontal = new JetBoolean(this, "Horizontal", false);
    autoExpands = new JetBoolean(this, "AutoExpands", false);
    sortBy = new JetColumnVector(this, "SortBy");
    sortOrder = new JetVector(this, "SortOrder");
    selectType = new JetEnumeration(this, "SelectType");
    selectN = new JetNumber(this, "SelectN", 0);
    selectStartPosition = new JetNumber(this, "SelectStartPosition", 0);
    styleFile = new JetString(this, "StyleFile");
    styleInherit = new JetBoolean(this, "StyleInherit", true);
    styleList = new JetVector(this, "StyleList");
    // Pixel defaults go through convertSize before they are stored.
    defaultColumnWidth = new JetUnitNumber(this, "DefaultColumnWidth", convertSize(DEFAULT_COLUMN_WIDTH));
    defaultRowHeight = new JetUnitNumber(this, "DefaultRowHeight", convertSize(JetRptTableRowObject.DEFAULT_ROW_HEIGHT));
  }

  public String getInstancePrefix()
  {
    return "Table";
  }

  public int getDefaultColumnWidth()
  {
    return defaultColumnWidth.get();
  }

  public int getDefaultRowHeight()
  {
    return defaultRowHeight.get();
  }

  /**
   * Sets the default size of new cells for the table's direction: a table that grows across
   * takes the row height as its default column width, and the column width as its row height.
   */
  public void setDefaultCellWH(boolean isHorizontal)
  {
    // Only the two defaults change; the Horizontal property is left as it is.
    int w = convertSize(DEFAULT_COLUMN_WIDTH);
    int h = convertSize(JetRptTableRowObject.DEFAULT_ROW_HEIGHT);
    defaultColumnWidth.set(isHorizontal ? h : w);
    defaultRowHeight.set(isHorizontal ? w : h);
  }

  /** The rows and columns as they stand now, kept while the table changes. */
  public TableTemplateInfo getTemplateInfo()
  {
    return new TableTemplateInfo(this);
  }

  // ---- columns ----

  /** The grid that holds the columns, or null before one is added. */
  public JetRptTableGrid getTableGrid()
  {
    // Only the first grid child counts.
    Vector children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      if (children.elementAt(i) instanceof JetRptTableGrid) {
        return (JetRptTableGrid) children.elementAt(i);
      }
    }
    return null;
  }

  /**
   * The columns of the grid; a column's position here is its grid x index.
   */
  public Vector getTableColumns()
  {
    JetRptTableGrid grid = getTableGrid();
    // Without a grid this is a new empty Vector, so adding to it changes no table.
    return grid == null ? new Vector() : grid.getTableColumns();
  }

  public int getColumNum()
  {
    return getTableColumns().size();
  }

  /** The column at grid index i, or null when there is none. */
  public JetRptTableColumn getTableColumn(int i)
  {
    Vector cols = getTableColumns();
    return i < 0 || i >= cols.size() ? null : (JetRptTableColumn) cols.elementAt(i);
  }

  public JetRptTableColumn getColumn(int i)
  {
    return getTableColumn(i);
  }

  public JetUnitNumber getColumWidth(int i)
  {
    // i must be a valid grid index; otherwise getTableColumn gives null and this throws
    // NullPointerException.
    return getTableColumn(i).colWidth;
  }

  /** Grid index of the column, -1 when it is no column of this table. */
  public int getColumnIndex(JetRptObject column)
  {
    return getTableColumns().indexOf(column);
  }

  private Vector getColumnsOfType(int type)
  {
    Vector ret = new Vector();
    Vector cols = getTableColumns();
    for (int i = 0; i < cols.size(); i++) {
      // Every column of the grid is cast to JetRptTableColumn.
      if (((JetRptTableColumn) cols.elementAt(i)).getTableColumnType() == type) {
        ret.addElement(cols.elementAt(i));
      }
    }
    return ret;
  }

  public Vector getTableGroupColumns()
  {
    return getColumnsOfType(JetRptTableColumn.TABLECOLUMN_GROUP);
  }

  /** The group columns bound to the group's level. */
  public Vector getTableGroupColumns(JetRptTableGroup group)
  {
    Vector ret = new Vector();
    Vector cols = getTableGroupColumns();
    // Columns are matched by level, not by group, so any group at the same level selects the same
    // columns.
    int level = group.getGroupLevel();
    for (int i = 0; i < cols.size(); i++) {
      if (((JetRptTableGroupColumn) cols.elementAt(i)).getBindGroupLevel() == level) {
        ret.addElement(cols.elementAt(i));
      }
    }
    return ret;
  }

  public Vector getTableDetailColumns()
  {
    return getColumnsOfType(JetRptTableColumn.TABLECOLUMN_DETAIL);
  }

  public Vector getTableSummaryColumns()
  {
    return getColumnsOfType(JetRptTableColumn.TABLECOLUMN_SUMMARY);
  }

  // ---- rows ----

  /**
   * All rows from top to bottom: the table headers, the groups' rows (headers, nested groups and
   * details, footers), then the table footers.
   */
  public Vector getAllRows()
  {
    // Three passes keep headers on top and footers at the bottom, whatever their order among the
    // children. With children [group, footer, header], the rows are header, the group's rows, then
    // footer. A row's place in this list is its grid y index.
    Vector rows = new Vector();
    Vector children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      if (children.elementAt(i) instanceof JetRptTableHeader) {
        rows.addElement(children.elementAt(i));
      }
    }
    // Groups and details keep their order among the children.
    for (int i = 0; i < children.size(); i++) {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptTableGroup) {
        addGroupRows((JetRptTableGroup) obj, rows);
      } else if (obj instanceof JetRptTableDetail) {
        rows.addElement(obj);
      }
    }
    for (int i = 0; i < children.size(); i++) {
      if (children.elementAt(i) instanceof JetRptTableFooter) {
        rows.addElement(children.elementAt(i));
      }
    }
    return rows;
  }

  /**
   * Recursive: the rows of a nested group sit between the outer group's headers and footers, in
   * child order.
   */
  private void addGroupRows(JetRptTableGroup group, Vector rows)
  {
    rows.addAll(group.getHeaders());
    Vector children = group.getChildren();
    for (int i = 0; i < children.size(); i++) {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptTableGroup) {
        addGroupRows((JetRptTableGroup) obj, rows);
      } else if (obj instanceof JetRptTableDetail) {
        rows.addElement(obj);
      }
    }
    rows.addAll(group.getFooters());
  }

  /** The rows, as the section list of the table. */
  public Vector getSections()
  {
    return getAllRows();
  }

  public int getRowNum()
  {
    return getAllRows().size();
  }

  /** Grid y index of the row, -1 when it is no row of this table. */
  public int getRowIndex(JetRptTableRowObject row)
  {
    // Rebuilds the row list on each call, so the index always follows the current children.
    return getAllRows().indexOf(row);
  }

  /** The row at grid index i, or null when there is none. */
  public JetRptTableRowObject getTableRowObj(int i)
  {
    Vector rows = getAllRows();
    return i < 0 || i >= rows.size() ? null : (JetRptTableRowObject) rows.elementAt(i);
  }

  public JetUnitNumber getRowHeight(int i)
  {
    // i must be a valid row index, or this throws NullPointerException.
    return getTableRowObj(i).height;
  }

  /** The rows that stand beside the detail (see JetRptTableRowObject.isInline). */
  public Vector getInlinePanels()
  {
    Vector ret = new Vector();
    Vector rows = getAllRows();
    for (int i = 0; i < rows.size(); i++) {
      if (((JetRptTableRowObject) rows.elementAt(i)).isInline()) {
        ret.addElement(rows.elementAt(i));
      }
    }
    return ret;
  }

  public Vector getTableHeaders()
  {
    return childrenOf(JetRptTableHeader.class);
  }

  /** The first table header, or null. */
  public JetRptTableHeader getTableHeader()
  {
    Vector v = getTableHeaders();
    return v.isEmpty() ? null : (JetRptTableHeader) v.firstElement();
  }

  public Vector getTableFooters()
  {
    return childrenOf(JetRptTableFooter.class);
  }

  /** The last table footer, or null. */
  public JetRptTableFooter getTableFooter()
  {
    Vector v = getTableFooters();
    return v.isEmpty() ? null : (JetRptTableFooter) v.lastElement();
  }

  /**
   * Direct children only; a header or footer inside a group is not returned here.
   */
  private Vector childrenOf(Class type)
  {
    Vector ret = new Vector();
    Vector children = getChildren();
    for (int i = 0; i < children.size(); i++) {
      if (type.isInstance(children.elementAt(i))) {
        ret.addElement(children.elementAt(i));
      }
    }
    return ret;
  }

  // ---- groups ----

  /** The table groups, outer groups first, nested ones after their parent. */
  public Vector getGroupPanels()
  {
    Vector ret = new Vector();
    addGroups(getChildren(), ret);
    return ret;
  }

  /**
   * Depth first, parent before its children: for group A holding B, followed by C, the list is A,
   * B, C. getTableGroup indexes this order.
   */
  private void addGroups(Vector children, Vector ret)
  {
    for (int i = 0; i < children.size(); i++) {
      Object obj = children.elementAt(i);
      if (obj instanceof JetRptTableGroup) {
        ret.addElement(obj);
        addGroups(((JetRptTableGroup) obj).getChildren(), ret);
      }
    }
  }

  public Vector getGroups()
  {
    return getGroupPanels();
  }

  /** The i-th group of getGroupPanels, or null. */
  public JetRptTableGroup getTableGroup(int i)
  {
    Vector v = getGroupPanels();
    return i < 0 || i >= v.size() ? null : (JetRptTableGroup) v.elementAt(i);
  }

  /** True when any group of the table is secured. */
  public boolean isSecurity()
  {
    Vector grps = getGroupPanels();
    for (int i = 0; i < grps.size(); i++) {
      if (((JetRptTableGroup) grps.elementAt(i)).isSecurity()) {
        return true;
      }
    }
    return false;
  }

  // ---- cells ----

  /** All cells of all rows, by cell id. */
  public IntKeyHashtable getTableCells()
  {
    IntKeyHashtable ret = new IntKeyHashtable();
    Vector cells = getCellsByRow();
    for (int i = 0; i < cells.size(); i++) {
      ret.put(((JetRptTableCell) cells.elementAt(i)).getId(), cells.elementAt(i));
    }
    return ret;
  }

  /** All cells of all rows, row by row. */
  private Vector getCellsByRow()
  {
    Vector ret = new Vector();
    Vector rows = getAllRows();
    for (int i = 0; i < rows.size(); i++) {
      ret.addAll(((JetRptTableRowObject) rows.elementAt(i)).getTableCells());
    }
    return ret;
  }

  public Vector getTableCells(JetRptTableRowObject row)
  {
    return row.getTableCells();
  }

  /** The cells that cover the column's grid index. */
  public Vector getTableCells(JetRptTableColumn column)
  {
    Vector ret = new Vector();
    int x = getColumnIndex(column);
    Vector cells = getCellsByRow();
    for (int i = 0; i < cells.size(); i++) {
      JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
      // A cell at x 2 spanning 3 columns covers columns 2, 3 and 4.
      if (cell.getXIndex() <= x && x < cell.getXIndex() + cell.getColNum()) {
        ret.addElement(cell);
      }
    }
    return ret;
  }

  public Vector getRelatedTableCells(JetRptTableColumn column)
  {
    return getTableCells(column);
  }

  /** The cells that cover the row's grid index. */
  public Vector getRelatedTableCells(JetRptTableRowObject row)
  {
    Vector ret = new Vector();
    int y = getRowIndex(row);
    Vector cells = getCellsByRow();
    for (int i = 0; i < cells.size(); i++) {
      JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
      // A cell at y 1 spanning 2 rows covers rows 1 and 2.
      if (cell.getYIndex() <= y && y < cell.getYIndex() + cell.getRowNum()) {
        ret.addElement(cell);
      }
    }
    return ret;
  }

  /** The cell with this id, or null. */
  public JetRptTableCell getTableCell(int id)
  {
    // A linear search over all cells, rebuilt on each call.
    Vector cells = getCellsByRow();
    for (int i = 0; i < cells.size(); i++) {
      if (((JetRptTableCell) cells.elementAt(i)).getId() == id) {
        return (JetRptTableCell) cells.elementAt(i);
      }
    }
    return null;
  }

  /**
   * Whether the cells with these ids can merge into one: together they must fill their bounding
   * rectangle exactly, without overlap.
   */
  public boolean isMergable(int[] cellIds)
  {
    // Fewer than two cells cannot merge.
    if (cellIds == null || cellIds.length < 2) {
      return false;
    }
    // Example: a 2x1 cell at (0,0) and 1x1 cells at (0,1) and (1,1) give a 2x2 box of area 4,
    // which equals 2+1+1, so they merge.
    int minX = Integer.MAX_VALUE, minY = Integer.MAX_VALUE, maxX = -1, maxY = -1, area = 0;
    for (int i = 0; i < cellIds.length; i++) {
      JetRptTableCell cell = getTableCell(cellIds[i]);
      if (cell == null) {
        return false;
      }
      minX = Math.min(minX, cell.getXIndex());
      minY = Math.min(minY, cell.getYIndex());
      maxX = Math.max(maxX, cell.getXIndex() + cell.getColNum());
      maxY = Math.max(maxY, cell.getYIndex() + cell.getRowNum());
      area += cell.getColNum() * cell.getRowNum();
    }
    // Equal areas alone do not prove a fit. A 2x1 cell at (0,0) with 1x1 cells at (0,0) and (1,1)
    // also sums to 4 but overlaps at (0,0) and leaves (0,1) empty, so the walk below checks that
    // each position is covered once. A repeated id fails there as an overlap.
    if (area != (maxX - minX) * (maxY - minY)) {
      return false;
    }
    // Positions are shifted by minX and minY so the array spans only the box.
    boolean[][] used = new boolean[maxX - minX][maxY - minY];
    for (int i = 0; i < cellIds.length; i++) {
      // Looked up again; the first loop proved that every id has a cell.
      JetRptTableCell cell = getTableCell(cellIds[i]);
      for (int x = cell.getXIndex(); x < cell.getXIndex() + cell.getColNum(); x++) {
        for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum(); y++) {
          if (used[x - minX][y - minY]) {
            return false;
          }
          used[x - minX][y - minY] = true;
        }
      }
    }
    return true;
  }

  /** The DB fields placed in the table's cells. */
  public Vector getAllDbField()
  {
    Vector ret = new Vector();
    Vector cells = getCellsByRow();
    for (int i = 0; i < cells.size(); i++) {
      // Only the direct children of a cell are searched.
      Vector objs = ((JetRptTableCell) cells.elementAt(i)).getChildren();
      for (int j = 0; j < objs.size(); j++) {
        if (objs.elementAt(j) instanceof JetRptDBField) {
          ret.addElement(objs.elementAt(j));
        }
      }
    }
    return ret;
  }

  // ---- grid layout ----

  /** The layout model of the grid, or null until createTabular builds it. */
  public Tabular getTabular()
  {
    return tabular;
  }

  /**
   * A table read from its file has its cells, each with the id of its grid cell, but no layout
   * model of the grid: it is built from them.
   */
  public void afterInit()
  {
    // The superclass step runs before the cells are read.
    super.afterInit();
    Vector cells = getCellsByRow();
    // A model already built, or a table with no cells, is left as it is.
    if (tabular == null && cells.size() > 0) {
      tabular = new Tabular();
      // One grid row per table row and one grid column per table column, in grid index order.
      for (int i = 0; i < getRowNum(); i++)
        tabular.getRows().addGridRow(new GridRow());
      for (int i = 0; i < getColumNum(); i++)
        tabular.getColumns().add(new GridColumn());
      for (int i = 0; i < cells.size(); i++) {
        JetRptTableCell cell = (JetRptTableCell) cells.elementAt(i);
        // Each table cell becomes a tabular cell with the same id, holding every grid cell it
        // spans.
        TabularCell grid = new TabularCell(cell.getId());
        Vector gridCells = getGridCells(cell);
        for (int j = 0; j < gridCells.size(); j++)
          grid.addGridCell((GridCell) gridCells.elementAt(j));
        tabular.addTabularCell(grid);
        tabular.markAddress(cell.getId());
      }
    }
  }

  /** Builds a new layout model of row by column grid cells. */
  public void createTabular(int row, int column)
  {
    // Replaces any model; once it is set, afterInit no longer builds one.
    tabular = new Tabular(row, column);
  }

  /** The grid cells the table cell covers, row by row. */
  public Vector getGridCells(JetRptTableCell cell)
  {
    Vector ret = new Vector();
    // A cell at x 1, y 0 spanning 2 columns and 2 rows gives (1,0), (2,0), (1,1), (2,1).
    for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum(); y++) {
      for (int x = cell.getXIndex(); x < cell.getXIndex() + cell.getColNum(); x++) {
        ret.addElement(new GridCell(x, y));
      }
    }
    return ret;
  }

  private boolean isColumnVisible(int x)
  {
    JetRptTableColumn col = getTableColumn(x);
    // An index outside the table counts as hidden.
    return col != null && !col.isInvisible();
  }

  private boolean isRowVisible(int y)
  {
    JetRptTableRowObject row = getTableRowObj(y);
    return row != null && !row.invisible.get();
  }

  /** The width of the visible columns the cell spans. */
  public int getCellVisibleWidth(JetRptTableCell cell)
  {
    int w = 0;
    for (int x = cell.getXIndex(); x < cell.getXIndex() + cell.getColNum(); x++) {
      if (isColumnVisible(x)) {
        // Hidden columns add nothing: over widths 60, 80 and 40 with the middle one hidden, the
        // width is 100.
        w += getColumWidth(x).getUnit();
      }
    }
    return w;
  }

  /** The height of the visible rows the cell spans. */
  public int getCellVisibleHeight(JetRptTableCell cell)
  {
    int h = 0;
    for (int y = cell.getYIndex(); y < cell.getYIndex() + cell.getRowNum(); y++) {
      if (isRowVisible(y)) {
        h += getRowHeight(y).getUnit();
      }
    }
    return h;
  }

  /** The last visible column the cell spans, -1 when none is visible. */
  public int getLastVisibleClmIndex(JetRptTableCell cell)
  {
    // Scans from the right, so the first visible column found is the last one.
    for (int x = cell.getXIndex() + cell.getColNum() - 1; x >= cell.getXIndex(); x--) {
      if (isColumnVisible(x)) {
        return x;
      }
    }
    return -1;
  }

  /** The last visible row the cell spans, -1 when none is visible. */
  public int getLastVisibleRowIndex(JetRptTableCell cell)
  {
    for (int y = cell.getYIndex() + cell.getRowNum() - 1; y >= cell.getYIndex(); y--) {
      if (isRowVisible(y)) {
        return y;
      }
    }
    return -1;
  }
}
